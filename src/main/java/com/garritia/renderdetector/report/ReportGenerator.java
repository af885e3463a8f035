/*
 * Writes a plain-text compatibility report for a list of scan results into a render_detector
 * folder under the given logs directory. writeReport creates the folder and names the file after
 * the local time to the second. It then writes a header, one section per RenderScanResult in list
 * order, and a summary. Sections and the summary each recompute VulkanScore from the result.
 * Labels, notes and summary buckets all compare that score against the VulkanScore tier constants,
 * highest tier first.
 */
package com.garritia.renderdetector.report;

import com.garritia.renderdetector.scan.RenderScanResult;
import com.garritia.renderdetector.util.Severity;
import com.garritia.renderdetector.util.VulkanScore;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class ReportGenerator {
    private static final DateTimeFormatter FILE_TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    private static final DateTimeFormatter HEADER_TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * Returns the path of the written file. Any IOException from creating the directory, opening
     * or writing propagates to the caller. The writer is closed either way, so content written
     * before a failure stays in the file.
     */
    public static Path writeReport(List<RenderScanResult> results, String minecraftVersion, Path logsDir) throws IOException {
        Path reportDir = logsDir.resolve("render_detector");
        Files.createDirectories(reportDir);

        // Second resolution only. The default open options create the file or truncate an existing
        // one with the same name.
        String timestamp = LocalDateTime.now().format(FILE_TIMESTAMP);
        Path file = reportDir.resolve("report-" + timestamp + ".txt");

        // UTF-8 is fixed so the output does not depend on the platform charset; the header line
        // contains a non-ASCII dash.
        try (BufferedWriter w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            // Mods Loaded is results.size(), the number of results passed in, not a separate count
            // from the loader.
            writeHeader(w, results.size(), minecraftVersion);
            for (RenderScanResult r : results) {
                writeModSection(w, r);
            }
            writeSummary(w, results);
        }

        return file;
    }

    private static void writeHeader(BufferedWriter w, int modCount, String minecraftVersion) throws IOException {
        // Taken separately from the file-name timestamp and only to the minute, so the two can
        // differ if writing crosses a minute boundary.
        String now = LocalDateTime.now().format(HEADER_TIMESTAMP);
        w.write("Render Detector – Rendering Report");
        w.newLine();
        w.write("Generated: " + now);
        w.newLine();
        w.write("Minecraft: " + minecraftVersion);
        w.newLine();
        w.write("Mods Loaded: " + modCount);
        w.newLine();
        w.newLine();
    }

    /**
     * Looks the id up in the running Fabric loader. If no container has that id, the report shows
     * "?" instead of failing.
     */
    private static String getModVersion(String modId) {
        return FabricLoader.getInstance().getModContainer(modId)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
    }

    private static void writeModSection(BufferedWriter w, RenderScanResult r) throws IOException {
        // GL Usage and severity use getTotalHits, which also sums mixinCount, a counter not listed
        // in the breakdown lines. For example GL11 3 plus RenderSystem 5 prints GL Usage 8.
        VulkanScore vs = VulkanScore.compute(r);
        Severity sev = r.getSeverityLevel();
        int total = r.getTotalHits();
        String version = getModVersion(r.getModId());

        w.write("[Mod: " + r.getModName() + "]");
        w.newLine();
        w.write("ID: " + r.getModId());
        w.newLine();
        w.write("Version: " + version);
        w.newLine();
        w.write("GL Usage: " + total + " (" + sev.name() + ")");
        w.newLine();
        w.write("  - GL11: " + r.getGl11Count());
        w.newLine();
        w.write("  - GL20: " + r.getGl20Count());
        w.newLine();
        w.write("  - GL30: " + r.getGl30Count());
        w.newLine();
        w.write("  - RenderSystem: " + r.getRenderSystemCount());
        w.newLine();
        w.write("  - Shaders: " + r.getShaderCount());
        w.newLine();
        w.write("  - Framebuffer: " + r.getFramebufferCount());
        w.newLine();
        w.write("Vulkan Compatibility: " + vs.score + "% (" + vulkanReportLabel(vs) + ")");
        w.newLine();
        w.write("Notes: " + buildNotes(r, vs));
        w.newLine();
        w.newLine();
    }

    /**
     * Returns the first tier whose threshold the score meets, checking from best down; anything
     * below TIER_SEVERE is CRITICAL. Distinct labels rely on the tiers descending.
     */
    private static String vulkanReportLabel(VulkanScore vs) {
        if (vs.score >= VulkanScore.TIER_GOOD)     return "GOOD";
        if (vs.score >= VulkanScore.TIER_MINOR)    return "MINOR";
        if (vs.score >= VulkanScore.TIER_MODERATE) return "MODERATE";
        if (vs.score >= VulkanScore.TIER_SEVERE)   return "SEVERE";
        return "CRITICAL";
    }

    /**
     * The first matching check wins, so their order is the precedence. For example, RenderSystem 4
     * with GL11, GL20 and GL30 all 0 but legacy 2 gets the RenderSystem-only note, and the legacy
     * note is never reached.
     */
    private static String buildNotes(RenderScanResult r, VulkanScore vs) {
        int total = r.getTotalHits();
        // The total covers only the counters getTotalHits sums. Legacy, fixed-function and GLSL
        // counts are not in it, so a zero here returns before those counters are checked.
        if (total == 0) return "No GL-related references detected.";

        // Check RenderSystem-only case explicitly
        if (r.getRenderSystemCount() > 0 && r.getGl11Count() == 0 && r.getGl20Count() == 0 && r.getGl30Count() == 0) {
            return "Mod uses Mojang RenderSystem only. No direct GL calls.";
        }

        // Legacy GL11 immediate-mode usage
        if (r.getGl11LegacyCount() > 0) {
            return "Legacy GL11 immediate-mode usage (glBegin/glEnd, matrix stack). High Vulkan migration effort.";
        }

        // Reached only when the legacy count is zero. Fixed-function hits can come from both class
        // files and shader files.
        if (r.getFixedFunctionCount() > 0 || r.getGlslOldCount() > 0) {
            return "Fixed-function or old GLSL shader usage detected. May require shader updates for Vulkan.";
        }
        if (r.getShaderCount() > 0 && r.getGl30Count() > 0) {
            return "Heavy shader and GL30 usage. Compatibility depends on pipeline design.";
        }
        if (vs.score >= VulkanScore.TIER_GOOD)  return "Likely compatible with Vulkan; uses abstraction or modern patterns.";
        if (vs.score >= VulkanScore.TIER_MINOR) return "Minor compatibility concerns; review direct GL usage.";
        return "Significant Vulkan migration effort likely.";
    }

    /**
     * Places every result in exactly one of three bands using only TIER_GOOD and TIER_MINOR.
     * Results the sections label MODERATE, SEVERE or CRITICAL all count as likely to break.
     */
    private static void writeSummary(BufferedWriter w, List<RenderScanResult> results) throws IOException {
        int safe = 0, minor = 0, likelyBreak = 0, legacyGl11 = 0;
        for (RenderScanResult r : results) {
            int score = VulkanScore.compute(r).score;
            if (score >= VulkanScore.TIER_GOOD) safe++;
            else if (score >= VulkanScore.TIER_MINOR) minor++;
            else likelyBreak++;

            // Counted independently of the score band, so a mod can appear both here and in one of
            // the bands above.
            if (r.getGl11LegacyCount() > 0) legacyGl11++;
        }

        w.write("Summary:");
        w.newLine();
        w.write("- " + safe + " mods safe for Vulkan");
        w.newLine();
        w.write("- " + minor + " mods need minor changes");
        w.newLine();
        w.write("- " + likelyBreak + " mods likely to break");
        w.newLine();
        w.write("- 0 mods replace the renderer (detection not implemented)");
        w.newLine();
        w.write("- " + legacyGl11 + " mods use legacy GL11");
        w.newLine();
    }
}
