package com.garritia.renderdetector.gui;

import com.garritia.renderdetector.scan.RenderScanResult;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 3 to 7 through the mod's own screens on the stand-in client, clicking where a player would. */
class ScreensTest {

    @TempDir static Path gameDir;
    static class_310 client;

    /** A mod jar in mods/: its fabric.mod.json, then file names and contents. */
    static void modJar(String id, String name, String... files) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(gameDir.resolve("mods/" + id + ".jar")))) {
            zip.putNextEntry(new ZipEntry("fabric.mod.json"));
            zip.write(("{\"id\": \"" + id + "\", \"name\": \"" + name + "\", \"version\": \"2.3.1\"}").getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry(files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @BeforeAll
    static void setUp() throws IOException {
        Files.createDirectories(gameDir.resolve("mods"));
        modJar("oldgl", "Old GL Mod",
            "com/x/Render.class", "GL11 glBegin glEnd glPushMatrix GL20",
            "assets/x/shaders/sky.fsh", "#version 120\nvarying vec4 c;\nvoid main() { gl_FragColor = gl_ModelViewMatrix * c; }",
            "assets/x/readme.txt", "GL11 GL11");
        modJar("modern", "modern Mod",
            "a/B.class", "RenderSystem Framebuffer ShaderInstance GL30",
            "a/Huge.class", "GL11".repeat(600_000));
        StandInLoader.load(gameDir);
        client = new class_310(gameDir.toFile());
    }

    static void tickUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            client.method_1574();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static List<RenderScanResult> rows() {
        return client.field_1755.method_25396().stream().filter(ModListWidget.class::isInstance)
            .flatMap(list -> ((ModListWidget) list).method_25396().stream()).map(ModListWidget.ModEntry::getResult).toList();
    }

    static List<String> names() { return rows().stream().map(RenderScanResult::getModName).toList(); }

    /** Opens a MainScreen and ticks until its scan has ended and handed on all it queued. */
    static MainScreen openScanned() throws InterruptedException {
        MainScreen screen = new MainScreen();
        client.method_1507(screen);
        tickUntil(() -> !rows().isEmpty() && Thread.getAllStackTraces().keySet().stream()
            .noneMatch(t -> t.getName().equals("RenderDetector-Scanner")));
        client.method_1574();
        return screen;
    }

    static void click(double x, double y) { client.field_1755.method_25402(x, y, 0); }

    @Test
    void scanListsEveryModButMinecraftByName() throws Exception {
        openScanned();
        assertEquals(List.of("modern Mod", "Old GL Mod", "Render Detector"), names());

        RenderScanResult oldGl = rows().get(1);
        assertEquals(3, oldGl.getGl11Count());              // GL11, glBegin, glEnd
        assertEquals(3, oldGl.getGl11LegacyCount());        // glBegin, glEnd, glPushMatrix
        assertEquals(1, oldGl.getGl20Count());
        assertEquals(2, oldGl.getFixedFunctionCount());     // varying, gl_ModelViewMatrix
        assertEquals(1, oldGl.getGlslOldCount());
        assertEquals(List.of("assets/x/shaders/sky.fsh", "com/x/Render.class"), oldGl.getFilePathsWithHits().stream().sorted().toList());

        RenderScanResult modern = rows().get(0);             // Huge.class is over 2 MiB: skipped
        assertEquals(List.of(0, 1, 1, 1, 1), List.of(modern.getGl11Count(), modern.getGl30Count(),
            modern.getRenderSystemCount(), modern.getFramebufferCount(), modern.getShaderCount()));
    }

    @Test
    void filterKeepsModsWithHitsOfItsKind() throws Exception {
        openScanned();
        int x = 8;
        for (MainScreen.Filter f : List.of(MainScreen.Filter.ALL, MainScreen.Filter.GL11)) {
            x += client.field_1772.method_1727(f.label) + 14 + 3;
        }
        click(x + 2, 50);                                   // GL20
        assertEquals(List.of("Old GL Mod", "Render Detector"), names());
        click(10, 50);                                      // All
        assertEquals(3, rows().size());
    }

    @Test
    void rowOpensDetailsAndBackReturns() throws Exception {
        MainScreen screen = openScanned();
        click(100, 66 + 24 + 10);                           // second row
        DetailScreen detail = assertInstanceOf(DetailScreen.class, client.field_1755);
        assertEquals(2, detail.method_25396().stream().filter(DetailScreen.PathListWidget.class::isInstance)
            .mapToInt(list -> ((DetailScreen.PathListWidget) list).method_25396().size()).sum());
        click(20, 20);                                      // Back
        assertSame(screen, client.field_1755);
        assertEquals(3, rows().size());
    }

    @Test
    void reportIsWrittenUnderTheGameDirectory() throws Exception {
        openScanned();
        click(280, 20);                                     // Report
        Path dir = gameDir.resolve("logs/render_detector");
        tickUntil(() -> Files.isDirectory(dir) && read(dir).contains("mods use legacy GL11"));
        String report = read(dir);
        assertTrue(report.contains("Minecraft: 1.20.1\nMods Loaded: 3\n"), report);
        assertTrue(report.contains("[Mod: Old GL Mod]\nID: oldgl\nVersion: 2.3.1\nGL Usage: 4 (LOW)\n"), report);
        assertTrue(report.contains("Summary:\n- 1 mods safe for Vulkan\n- 0 mods need minor changes\n- 2 mods likely to break\n"), report);
    }

    @Test
    void reportWithNoResultsScansFirst(@TempDir Path otherDir) throws Exception {
        StandInLoader loader = StandInLoader.instance;
        class_310 gameClient = client;
        client = new class_310(otherDir.toFile());
        StandInLoader.instance = null;                      // every scan fails: no results
        try {
            client.method_1507(new MainScreen());
            Path dir = otherDir.resolve("logs/render_detector");
            tickUntil(() -> {
                click(280, 20);                             // Report, once it is active
                return Files.isDirectory(dir) && read(dir).contains("Mods Loaded: 0");
            });
        } finally {
            StandInLoader.instance = loader;
            client = gameClient;
        }
    }

    @Test
    void closeLeavesTheScreen() throws Exception {
        openScanned();
        click(350, 20);
        assertNull(client.field_1755);
    }

    static String read(Path dir) {
        try (var files = Files.list(dir)) {
            StringBuilder all = new StringBuilder();
            for (Path f : files.toList()) all.append(Files.readString(f));
            return all.toString();
        } catch (IOException e) {
            return "";
        }
    }
}
