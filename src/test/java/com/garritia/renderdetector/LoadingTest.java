package com.garritia.renderdetector;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Path;

import net.fabricmc.loader.impl.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 1 and 2: the stand-in loader starts the mod from its fabric.mod.json, with its mixins applied. */
class LoadingTest {

    @Test
    void renderdetectorCommandOpensMainScreenOnNextTick(@TempDir Path gameDir) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        ClassLoader game;
        try {
            game = StandInLoader.launch(gameDir);
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("Render Detector mod initialized."), printed.toString());

        // the game's classes are only reached by name, as the game loader defines them
        Class<?> mc     = game.loadClass("net.minecraft.class_310");
        Object client   = mc.getConstructor(File.class).newInstance(gameDir.toFile());
        Object handler  = mc.getMethod("method_1562").invoke(client);
        CommandDispatcher<?> dispatcher = (CommandDispatcher<?>) handler.getClass().getMethod("method_2886").invoke(handler);
        assertTrue(dispatcher.getRoot().getChildren().stream().map(LiteralCommandNode::getName).anyMatch("renderdetector"::equals));

        Method send = handler.getClass().getMethod("method_45730", String.class);
        printed.reset();
        System.setOut(new PrintStream(printed, true));
        try {
            send.invoke(handler, "renderdetector");
            send.invoke(handler, "help");
        } finally {
            System.setOut(out);
        }
        assertEquals("Sent to server: /help" + System.lineSeparator(), printed.toString());
        assertNull(mc.getField("field_1755").get(client));
        mc.getMethod("method_1574").invoke(client);
        assertEquals("com.garritia.renderdetector.gui.MainScreen", mc.getField("field_1755").get(client).getClass().getName());
    }
}
