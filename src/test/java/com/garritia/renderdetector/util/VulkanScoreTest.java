package com.garritia.renderdetector.util;

import com.garritia.renderdetector.scan.RenderScanResult;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VulkanScoreTest {

    private static RenderScanResult result(int gl11, int gl20, int legacy, int fixedFunction, int glslOld, int renderSystem) {
        RenderScanResult r = new RenderScanResult("m", "M");
        r.setGl11Count(gl11);
        r.setGl20Count(gl20);
        r.addGl11LegacyCount(legacy);
        r.addFixedFunctionCount(fixedFunction);
        r.addGlslOldCount(glslOld);
        r.setRenderSystemCount(renderSystem);
        return r;
    }

    @Test
    void penalties() {
        assertEquals(100, VulkanScore.compute(result(0, 0, 0, 0, 0, 0)).score);
        // immediate mode: 30 + 6/3, no LWJGL finding, mild 12/12 extra
        VulkanScore immediate = VulkanScore.compute(result(12, 0, 6, 0, 0, 0));
        assertEquals(100 - 32 - 1, immediate.score);
        assertEquals(1, immediate.reasons.size());
        assertEquals(100 - 45, VulkanScore.compute(result(0, 0, 300, 0, 0, 0)).score);   // capped at 45
        assertEquals(100 - 19, VulkanScore.compute(result(0, 0, 0, 2, 0, 0)).score);     // 15 + 2 per use
        assertEquals(100 - 30, VulkanScore.compute(result(0, 0, 0, 40, 0, 0)).score);    // capped at 30
        assertEquals(100 - 20, VulkanScore.compute(result(0, 0, 0, 0, 3, 0)).score);     // old GLSL
        assertEquals(100 - 10, VulkanScore.compute(result(8, 8, 0, 0, 0, 0)).score);     // LWJGL: 8 + 16/8
        assertEquals(100 - 20, VulkanScore.compute(result(500, 0, 0, 0, 0, 0)).score);   // LWJGL capped at 20
        assertEquals(100 - 3, VulkanScore.compute(result(0, 0, 0, 0, 0, 9)).score);      // RenderSystem only
        assertEquals(100 - 10, VulkanScore.compute(result(8, 8, 0, 0, 0, 9)).score);     // RenderSystem beside GL: free
        assertEquals(0, VulkanScore.compute(result(999, 0, 999, 99, 1, 0)).score);       // clamped at 0
    }

    @Test
    void tiersAtTheirBounds() {
        int[]    scores = {100, 80, 79, 55, 54, 35, 34, 15, 14, 0};
        String[] labels = {"Compatible", "Compatible", "Minor Issues", "Minor Issues", "Moderate", "Moderate",
                           "Severe Issues", "Severe Issues", "Critical", "Critical"};
        int[]    colors = {VulkanScore.COLOR_GOOD, VulkanScore.COLOR_GOOD, VulkanScore.COLOR_MINOR, VulkanScore.COLOR_MINOR,
                           VulkanScore.COLOR_MODERATE, VulkanScore.COLOR_MODERATE, VulkanScore.COLOR_SEVERE,
                           VulkanScore.COLOR_SEVERE, VulkanScore.COLOR_CRITICAL, VulkanScore.COLOR_CRITICAL};
        for (int i = 0; i < scores.length; i++) {
            assertEquals(labels[i], VulkanScore.labelForScore(scores[i]));
            assertEquals(colors[i], VulkanScore.colorForScore(scores[i]));
        }
    }

    @Test
    void severityBuckets() {
        int[]      hits     = {0, 1, 10, 11, 50, 51, 200, 201, Integer.MAX_VALUE};
        Severity[] expected = {Severity.NONE, Severity.LOW, Severity.LOW, Severity.MEDIUM, Severity.MEDIUM,
                               Severity.HIGH, Severity.HIGH, Severity.EXTREME, Severity.EXTREME};
        for (int i = 0; i < hits.length; i++) assertEquals(expected[i], Severity.fromTotalHits(hits[i]));
    }
}
