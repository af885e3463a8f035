package com.garritia.renderdetector.util;

import com.garritia.renderdetector.scan.RenderScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Computes a 0–100 Vulkan compatibility score from a {@link RenderScanResult}.
 *
 * Score semantics:
 *   80–100  Compatible — should work with Vulkan-capable backends
 *   55–79   Minor Issues — partial legacy API or non-trivial fixed-function shaders
 *   35–54   Moderate — significant GL11/compat usage, likely needs porting effort
 *   15–34   Severe Issues — heavy fixed-pipeline / old GLSL, may break meaningfully
 *    0–14   Critical — deep LWJGL GL coupling; Vulkan compatibility fundamentally at risk
 */
public final class VulkanScore {

    public static final int TIER_GOOD     = 80;
    public static final int TIER_MINOR    = 55;
    public static final int TIER_MODERATE = 35;
    public static final int TIER_SEVERE   = 15;

    public static final int COLOR_GOOD     = 0xFF55FF55;
    public static final int COLOR_MINOR    = 0xFFAAFF44;
    public static final int COLOR_MODERATE = 0xFFFFFF55;
    public static final int COLOR_SEVERE   = 0xFFFFAA00;
    public static final int COLOR_CRITICAL = 0xFFFF3333;

    /** Final score in [0, 100]. Higher = more compatible with Vulkan. */
    public final int score;
    /** Human-readable tier label. */
    public final String label;
    /** ARGB color for display. */
    public final int color;
    /** Human-readable list of findings (penalties applied). Empty means perfectly clean. */
    public final List<String> reasons;

    public static VulkanScore compute(RenderScanResult r) {
        int penalty = 0;
        List<String> reasons = new ArrayList<>();

            // ── GL11 Immediate mode ───────────────────────────────────────────
            // Highest weight: GL11 immediate-mode functions (glBegin, glEnd, glMatrixMode,
            // glPushMatrix…) have no Vulkan equivalents.
            int gl11Legacy = r.getGl11LegacyCount();
            if (gl11Legacy > 0) {
                // 30 base + 1 per 3 calls, cap 45
                penalty += Math.min(45, 30 + gl11Legacy / 3);
                reasons.add("GL11 immediate-mode calls (glBegin/glEnd/glMatrixMode…)");
            }

            // ── Fixed-function GLSL ───────────────────────────────────────────
            // 15 base + 2 per use, cap 30
            int ff    = r.getFixedFunctionCount();
            // Example: 5 uses give 15+10 = 25; from 8 uses on the cap of 30 holds.
            int ffNeg = (ff > 0) ? Math.min(30, 15 + ff * 2) : 0;
            if (ffNeg > 0) { penalty += ffNeg; reasons.add("Fixed-function GLSL (gl_ModelViewMatrix, gl_Fog, attribute/varying)"); }

            // ── Old GLSL version ──────────────────────────────────────────────
            int glslOld = r.getGlslOldCount();
            if (glslOld > 0) { penalty += 20; reasons.add("Old GLSL shader version (#version 110 or 120)"); }

            // ── LWJGL direct GL calls (GL11/GL20/GL30) ───────────────────────
            // Full weight only when GL11 immediate mode is absent; otherwise
            // only a mild extra penalty without a separate finding.
            int glApi = r.getGl11Count() + r.getGl20Count() + r.getGl30Count();
            if (glApi > 0) {
                // Depends on gl11Legacy read above, so the immediate-mode check must stay first.
                if (gl11Legacy == 0) {
                    // Standalone LWJGL GL coupling (no GL11 immediate mode)
                    penalty += Math.min(20, 8 + glApi / 8);
                    reasons.add("Direct LWJGL GL calls (GL11/GL20/GL30)");
                } else {
                    // GL11 already dominates; extra GL20/GL30 is expected overhead, mild penalty
                    penalty += Math.min(8, glApi / 12);
                }
            }

            // ── RenderSystem usage ────────────────────────────────────────────
            // Only penalised when the mod shows no direct GL at all — a pure
            // RenderSystem mod gets a minimal penalty.
            int rs    = r.getRenderSystemCount();
            // Fires only when both GL counts are zero, so it never stacks with the GL penalties.
            if (rs > 0 && glApi == 0 && gl11Legacy == 0) {
                penalty += 3;   // minimal penalty
                reasons.add("Uses RenderSystem abstraction (minor — may survive Vulkan port)");
            }

        // The upper clamp never applies since penalty is never negative. The lower clamp matters
        // only with GL11 immediate mode, where penalties can reach 45+30+20+8 = 103; otherwise
        // they peak at 70.
        int finalScore = Math.max(0, Math.min(100, 100 - penalty));
        // Reasons keep the order the penalties were checked in.
        return new VulkanScore(finalScore, Collections.unmodifiableList(reasons));
    }

    /**
     * Tiers are tested highest first, so each threshold is an inclusive lower bound; labelForScore
     * must use the same cut-offs.
     */
    public static int colorForScore(int score) {
        if (score >= TIER_GOOD)     return COLOR_GOOD;
        if (score >= TIER_MINOR)    return COLOR_MINOR;
        if (score >= TIER_MODERATE) return COLOR_MODERATE;
        if (score >= TIER_SEVERE)   return COLOR_SEVERE;
        return COLOR_CRITICAL;
    }

    public static String labelForScore(int score) {
        if (score >= TIER_GOOD)     return "Compatible";
        if (score >= TIER_MINOR)    return "Minor Issues";
        if (score >= TIER_MODERATE) return "Moderate";
        if (score >= TIER_SEVERE)   return "Severe Issues";
        return "Critical";
    }

    private VulkanScore(int score, List<String> reasons) {
        this.score   = score;
        this.reasons = reasons;
        this.color   = colorForScore(score);
        this.label   = labelForScore(score);
    }
}
