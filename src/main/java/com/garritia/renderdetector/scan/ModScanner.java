/*
 * Scans every loaded Fabric mod except the one with id "minecraft" and produces one
 * RenderScanResult per mod. It counts byte-level occurrences of fixed ASCII patterns in .class
 * files and shader-source files. scanAsync runs scanAll on a daemon thread and hands the sorted
 * list to a consumer. Control flows scanAll, then scanMod per mod, then recursive scanPath per
 * root, then scanClassFile or scanShaderFile, each reading the whole file and calling countPattern
 * per pattern. Patterns are encoded to UTF-8 byte arrays once in the static initializer and shared
 * by every scan.
 */
package com.garritia.renderdetector.scan;

import com.garritia.renderdetector.RenderDetectorMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public class ModScanner {
    /**
     * 2 MiB, that is 2,097,152 bytes. Larger files are skipped with a warning, because each
     * scanned file is read whole into memory.
     */
    private static final int MAX_FILE_SIZE = 2 * 1024 * 1024;

    /**
     * scanClassFile reads CLASS_PATTERN_BYTES by index 0 to 8, so reordering or inserting here
     * changes which counter each pattern feeds. Matches are case-sensitive substrings, so a longer
     * identifier containing a pattern also counts.
     */
    private static final String[] CLASS_PATTERNS = {
            "GL11", "GL20", "GL30", "glBindTexture", "glBegin", "glEnd", "RenderSystem", "Framebuffer", "ShaderInstance"
    };

    /**
     * These feed only gl11LegacyCount, never gl11Count, so they do not raise getTotalHits.
     */
    private static final String[] GL11_LEGACY_PATTERNS = {
            "glMatrixMode", "glTranslatef", "glTranslated", "glRotatef", "glRotated",
            "glPushMatrix", "glPopMatrix", "glVertex2f", "glVertex3f", "glVertex4f",
            "glNormal3f", "glColor3f", "glColor4f", "glLoadIdentity", "glLoadMatrixf",
            "glScalef", "glScaled", "glOrtho", "glFrustum"
    };

    private static final String[] FIXED_FUNC_PATTERNS = {
            "gl_ModelViewMatrix", "gl_ProjectionMatrix", "gl_LightModel", "gl_Fog",
            "gl_FrontColor", "gl_BackColor"
    };

    /**
     * The trailing space is part of the pattern: "varying vec3" matches, "varyingColor" does not.
     * These are applied only to shader files.
     */
    private static final String[] SHADER_FIXED_FUNC_EXTRA = {
            "attribute ", "varying "
    };

    /**
     * Plain substring matches with one space, so "#version 150" is counted in neither this list
     * nor the modern one.
     */
    private static final String[] GLSL_OLD_VERSION = {"#version 110", "#version 120"};

    private static final String[] GLSL_MODERN_VERSION = {
            "#version 330", "#version 400", "#version 410", "#version 420",
            "#version 430", "#version 440", "#version 450", "#version 460"
    };

    /**
     * Filled in the static block below. The other tables are declared after that block, which Java
     * allows because blank static finals may be assigned there by simple name as long as they are
     * not read first.
     */
    private static final byte[][] CLASS_PATTERN_BYTES = new byte[CLASS_PATTERNS.length][];

    static {
        for (int i = 0; i < CLASS_PATTERNS.length; i++) {
            CLASS_PATTERN_BYTES[i] = CLASS_PATTERNS[i].getBytes(StandardCharsets.UTF_8);
        }
        GL11_LEGACY_BYTES = toBytes(GL11_LEGACY_PATTERNS);
        FIXED_FUNC_BYTES = toBytes(FIXED_FUNC_PATTERNS);
        SHADER_FF_EXTRA_BYTES = toBytes(SHADER_FIXED_FUNC_EXTRA);
        GLSL_OLD_BYTES = toBytes(GLSL_OLD_VERSION);
        GLSL_MODERN_BYTES = toBytes(GLSL_MODERN_VERSION);
    }

    private static final byte[][] GL11_LEGACY_BYTES;
    private static final byte[][] FIXED_FUNC_BYTES;
    private static final byte[][] SHADER_FF_EXTRA_BYTES;
    private static final byte[][] GLSL_OLD_BYTES;
    private static final byte[][] GLSL_MODERN_BYTES;

    private static byte[][] toBytes(String[] patterns) {
        byte[][] result = new byte[patterns.length][];
        for (int i = 0; i < patterns.length; i++) {
            result[i] = patterns[i].getBytes(StandardCharsets.UTF_8);
        }
        return result;
    }

    /**
     * Returns at once; both callbacks run on the scanner thread, not the caller's. onResults
     * receives the scan list. It is called with an empty list if the scan throws, or if that first
     * onResults call throws. onComplete runs in finally after either path.
     */
    public static void scanAsync(
            Runnable onComplete,
            Consumer<List<RenderScanResult>> onResults
    ) {
        Thread thread = new Thread(() -> {
            try {
                List<RenderScanResult> results = scanAll();
                onResults.accept(results);
            } catch (Throwable t) {
                RenderDetectorMod.LOGGER.error("Render Detector scan failed", t);
                onResults.accept(Collections.emptyList());
            } finally {
                onComplete.run();
            }
        }, "RenderDetector-Scanner");

        // A daemon thread, so an unfinished scan does not keep the JVM alive at exit.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Synchronous and usable directly. IOExceptions from a mod's roots are caught in scanMod, so a
     * failing root yields partial counts instead of aborting the list.
     */
    public static List<RenderScanResult> scanAll() throws IOException {
        List<RenderScanResult> results = new ArrayList<>();
        FabricLoader loader = FabricLoader.getInstance();

        for (ModContainer mod : loader.getAllMods()) {
            String modId = mod.getMetadata().getId();

            // Only the game's own container is skipped. Every other container gets a result, even
            // one with no hits.
            if ("minecraft".equals(modId)) {
                continue;
            }

            String modName = mod.getMetadata().getName();
            RenderScanResult result = scanMod(mod, modId, modName);
            results.add(result);
        }

        // Sorted case-insensitively by display name rather than loader order. Equal names keep
        // their relative order because List.sort is stable.
        results.sort(Comparator.comparing(RenderScanResult::getModName, String.CASE_INSENSITIVE_ORDER));

        return results;
    }

    private static RenderScanResult scanMod(ModContainer mod, String modId, String modName) {
        RenderScanResult result = new RenderScanResult(modId, modName);

        // All roots of one mod add into the same result. If one root fails, it is logged and the
        // remaining roots are still scanned; counts from files already read in the failing root
        // are kept.
        for (Path root : mod.getRootPaths()) {
            try {
                scanPath(root, root, result);
            } catch (IOException e) {
                RenderDetectorMod.LOGGER.warn("Could not scan root {} for mod {}: {}", root, modId, e.getMessage());
                if (RenderDetectorMod.LOGGER.isDebugEnabled()) {
                    RenderDetectorMod.LOGGER.debug("Scan root failure", e);
                }
            }
        }

        return result;
    }

    /**
     * root is passed unchanged through the recursion so hit paths can be made relative to it. An
     * IOException anywhere below aborts the rest of this root, and each directory stream is closed
     * on the way out.
     */
    private static void scanPath(Path root, Path current, RenderScanResult result) throws IOException {
        if (!Files.exists(current)) {
            return;
        }

        if (Files.isDirectory(current)) {
            try (var stream = Files.newDirectoryStream(current)) {
                for (Path entry : stream) {
                    scanPath(root, entry, result);
                }
            }
        } else {
            // Class files are matched by exact-case suffix, shader files case-insensitively; any
            // other file is ignored.
            String fileName = current.toString();

            if (fileName.endsWith(".class")) {
                scanClassFile(current, root, result);
            } else if (isShaderFile(current)) {
                scanShaderFile(current, root, result);
            }
        }
    }

    private static boolean isShaderFile(Path path) {
        String name = path.toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".vsh") || name.endsWith(".fsh") || name.endsWith(".glsl")
                || name.endsWith(".vert") || name.endsWith(".frag");
    }

    /**
     * The size check comes before reading, so oversized files are never loaded. The bytes are
     * searched raw, so a pattern counts wherever it appears in the file.
     */
    private static void scanClassFile(Path classPath, Path root, RenderScanResult result) throws IOException {
        long size = Files.size(classPath);
        if (size > MAX_FILE_SIZE) {
            RenderDetectorMod.LOGGER.warn("Skipping large file {} ({} bytes)", classPath, size);
            return;
        }

        byte[] data;
        try (var is = Files.newInputStream(classPath)) {
            data = is.readAllBytes();
        }

        // Computed even when nothing matches, but only recorded if hadHit ends up true.
        String rel = relativize(classPath, root);
        boolean hadHit = false;

        int gl11 = countPattern(data, CLASS_PATTERN_BYTES[0]);
        if (gl11 > 0) {
            result.setGl11Count(result.getGl11Count() + gl11);
            hadHit = true;
        }

        int gl20 = countPattern(data, CLASS_PATTERN_BYTES[1]);
        if (gl20 > 0) {
            result.setGl20Count(result.getGl20Count() + gl20);
            hadHit = true;
        }

        int gl30 = countPattern(data, CLASS_PATTERN_BYTES[2]);
        if (gl30 > 0) {
            result.setGl30Count(result.getGl30Count() + gl30);
            hadHit = true;
        }

        // glBindTexture hits go into gl11Count rather than a counter of their own.
        int glBind = countPattern(data, CLASS_PATTERN_BYTES[3]);
        if (glBind > 0) {
            result.setGl11Count(result.getGl11Count() + glBind);
            hadHit = true;
        }

        // glBegin and glEnd each add to both gl11Count and gl11LegacyCount. For example, 2 glBegin
        // plus 2 glEnd add 4 to each. glEnd also matches any longer name that starts with it.
        int glBegin = countPattern(data, CLASS_PATTERN_BYTES[4]);
        if (glBegin > 0) {
            result.setGl11Count(result.getGl11Count() + glBegin);
            result.addGl11LegacyCount(glBegin);
            hadHit = true;
        }

        int glEnd = countPattern(data, CLASS_PATTERN_BYTES[5]);
        if (glEnd > 0) {
            result.setGl11Count(result.getGl11Count() + glEnd);
            result.addGl11LegacyCount(glEnd);
            hadHit = true;
        }

        int renderSystem = countPattern(data, CLASS_PATTERN_BYTES[6]);
        if (renderSystem > 0) {
            result.setRenderSystemCount(result.getRenderSystemCount() + renderSystem);
            hadHit = true;
        }

        int framebuffer = countPattern(data, CLASS_PATTERN_BYTES[7]);
        if (framebuffer > 0) {
            result.setFramebufferCount(result.getFramebufferCount() + framebuffer);
            hadHit = true;
        }

        int shader = countPattern(data, CLASS_PATTERN_BYTES[8]);
        if (shader > 0) {
            result.setShaderCount(result.getShaderCount() + shader);
            hadHit = true;
        }

        // Sums hits across all legacy patterns. The total goes only into the legacy counter, not
        // into gl11Count.
        int legacyHits = 0;
        for (byte[] pat : GL11_LEGACY_BYTES) {
            legacyHits += countPattern(data, pat);
        }
        if (legacyHits > 0) {
            result.addGl11LegacyCount(legacyHits);
            hadHit = true;
        }

        int ffHits = 0;
        for (byte[] pat : FIXED_FUNC_BYTES) {
            ffHits += countPattern(data, pat);
        }
        if (ffHits > 0) {
            result.addFixedFunctionCount(ffHits);
            hadHit = true;
        }

        // Each relative path is recorded at most once per result, even if it appears under another
        // root.
        if (hadHit) {
            result.addFilePathWithHit(rel);
        }
    }

    /**
     * Shader files feed only the fixed-function, old GLSL and modern GLSL counters, none of which
     * getTotalHits sums.
     */
    private static void scanShaderFile(Path shaderPath, Path root, RenderScanResult result) throws IOException {
        long size = Files.size(shaderPath);
        if (size > MAX_FILE_SIZE) {
            RenderDetectorMod.LOGGER.warn("Skipping large shader file {} ({} bytes)", shaderPath, size);
            return;
        }

        byte[] data;
        try (var is = Files.newInputStream(shaderPath)) {
            data = is.readAllBytes();
        }

        String rel = relativize(shaderPath, root);
        boolean hadHit = false;

        int ffHits = 0;
        for (byte[] pat : FIXED_FUNC_BYTES) {
            ffHits += countPattern(data, pat);
        }
        // Adds attribute/varying keyword hits to the fixed-function names, so a file with three
        // varying declarations adds 3 to fixedFunctionCount.
        for (byte[] pat : SHADER_FF_EXTRA_BYTES) {
            ffHits += countPattern(data, pat);
        }
        if (ffHits > 0) {
            result.addFixedFunctionCount(ffHits);
            hadHit = true;
        }

        int oldVer = 0;
        for (byte[] pat : GLSL_OLD_BYTES) {
            oldVer += countPattern(data, pat);
        }
        if (oldVer > 0) {
            result.addGlslOldCount(oldVer);
            hadHit = true;
        }

        int modernVer = 0;
        for (byte[] pat : GLSL_MODERN_BYTES) {
            modernVer += countPattern(data, pat);
        }
        // Modern version lines are counted but do not set hadHit. A shader whose only match is
        // "#version 330" is therefore not listed among hit paths.
        if (modernVer > 0) {
            result.addGlslModernCount(modernVer);
        }

        if (hadHit) {
            result.addFilePathWithHit(rel);
        }
    }

    /**
     * Separators are normalized to '/', so recorded paths look the same on every platform. If the
     * two paths cannot be relativized, it falls back to the bare file name.
     */
    private static String relativize(Path file, Path root) {
        try {
            return root.relativize(file).toString().replace('\\', '/');
        } catch (IllegalArgumentException e) {
            RenderDetectorMod.LOGGER.warn("Could not relativize {} from {}: {}", file, root, e.getMessage());
            return file.getFileName() != null ? file.getFileName().toString() : file.toString();
        }
    }

    /**
     * Brute-force search that counts every start position where the pattern matches, overlaps
     * included: "aa" in "aaaa" counts 3. Cost is data length times pattern length per call, with
     * one full pass per pattern.
     */
    private static int countPattern(byte[] data, byte[] pattern) {
        // An empty pattern returns 0 instead of matching at every position. Data shorter than the
        // pattern cannot contain it.
        if (pattern.length == 0 || data.length < pattern.length) {
            return 0;
        }

        int count = 0;
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    // The first mismatching byte moves on to the next start position without
                    // counting.
                    continue outer;
                }
            }
            count++;
        }
        return count;
    }
}
