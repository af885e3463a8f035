package com.garritia.renderdetector.util;

/**
 * The 5 visual severity buckets.
 * The color values here are the fixed ARGB constants shown in the GUI bar.
 */
public enum Severity {
    /** 0 hits */
    NONE     (0xFFAAAAAA,  0,       0),
    /** 1–10 hits */
    LOW      (0xFF55FF55,  1,      10),
    /** 11–50 hits */
    MEDIUM   (0xFFFFFF55, 11,      50),
    /** 51–200 hits */
    HIGH     (0xFFFFAA00, 51,     200),
    /** 201+ hits */
    EXTREME  (0xFFFF5555, 201, Integer.MAX_VALUE);

    private final int color;
    private final int minHits;
    private final int maxHits;

    Severity(int color, int minHits, int maxHits) {
        this.color   = color;
        this.minHits = minHits;
        this.maxHits = maxHits;
    }

    /** ARGB color to display in the GUI (includes full alpha). */
    public int getColor() { return color; }

    /** Returns the correct severity for a given total hit count. */
    public static Severity fromTotalHits(int totalHits) {
        // Bands are contiguous and checked in declaration order; a negative total matches no band
        // and falls through to EXTREME.
        for (Severity s : values()) {
            if (totalHits >= s.minHits && totalHits <= s.maxHits) return s;
        }
        return EXTREME;
    }
}
