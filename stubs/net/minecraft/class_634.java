package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/**
 * Stand-in for Minecraft 1.20.1's ClientPlayNetworkHandler. There is no server: a command that
 * reaches this handler is printed as sent to it.
 */
public class class_634 {
    private CommandDispatcher<class_2172> field_3696 = new CommandDispatcher<>();

    /** The server's command tree arrives: the dispatcher is built anew from it. */
    public void method_11145(class_2641 packet) {
        field_3696 = new CommandDispatcher<>();
        // Bare literals only, unlike Minecraft's tree with arguments.
        for (String name : packet.commands) field_3696.register(LiteralArgumentBuilder.literal(name));
    }

    public CommandDispatcher<class_2172> method_2886() { return field_3696; }

    /** What the chat calls for a line that starts with "/", with the slash cut off. */
    public void method_45730(String command) {
        System.out.println("Sent to server: /" + command);
    }
}
