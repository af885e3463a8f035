/*
 * Holds the mutable per-mod tally. It has plain int counters, some with setters that replace the
 * value and some with add methods that accumulate, plus an ordered set of relative paths of files
 * that had hits. getTotalHits sums a subset of the counters, and getSeverityLevel maps that sum
 * through Severity.fromTotalHits. Nothing is synchronized.
 */
package com.garritia.renderdetector.scan;

import com.garritia.renderdetector.util.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RenderScanResult {
    private final String modId;
    private final String modName;

    private int gl11Count;
    private int gl20Count;
    private int gl30Count;
    private int renderSystemCount;
    private int shaderCount;
    private int framebufferCount;
    private int mixinCount;
    private int gl11LegacyCount;
    private int fixedFunctionCount;
    private int glslOldCount;
    private int glslModernCount;

    /**
     * A LinkedHashSet drops duplicate paths and keeps first-insertion order.
     */
    private final Set<String> filePathsWithHits = new LinkedHashSet<>();

    public RenderScanResult(String modId, String modName) {
        this.modId = modId;
        this.modName = modName;
    }

    public String getModId() { return modId; }
    public String getModName() { return modName; }

    public int getGl11Count() { return gl11Count; }
    /**
     * Setters overwrite the value, so accumulating needs a read then a write, as the scanner does.
     * The add methods further down accumulate directly.
     */
    public void setGl11Count(int v) { this.gl11Count = v; }

    public int getGl20Count() { return gl20Count; }
    public void setGl20Count(int v) { this.gl20Count = v; }

    public int getGl30Count() { return gl30Count; }
    public void setGl30Count(int v) { this.gl30Count = v; }

    public int getRenderSystemCount() { return renderSystemCount; }
    public void setRenderSystemCount(int v) { this.renderSystemCount = v; }

    public int getShaderCount() { return shaderCount; }
    public void setShaderCount(int v) { this.shaderCount = v; }

    public int getFramebufferCount() { return framebufferCount; }
    public void setFramebufferCount(int v) { this.framebufferCount = v; }

    public int getMixinCount() { return mixinCount; }
    public void setMixinCount(int v) { this.mixinCount = v; }

    public int getGl11LegacyCount() { return gl11LegacyCount; }
    public void addGl11LegacyCount(int v) { this.gl11LegacyCount += v; }

    public int getFixedFunctionCount() { return fixedFunctionCount; }
    public void addFixedFunctionCount(int v) { this.fixedFunctionCount += v; }

    public int getGlslOldCount() { return glslOldCount; }
    public void addGlslOldCount(int v) { this.glslOldCount += v; }

    public int getGlslModernCount() { return glslModernCount; }
    public void addGlslModernCount(int v) { this.glslModernCount += v; }

    /**
     * Returns a fresh read-only snapshot; paths added later do not appear in a list already
     * returned.
     */
    public List<String> getFilePathsWithHits() {
        return Collections.unmodifiableList(new ArrayList<>(filePathsWithHits));
    }

    public void addFilePathWithHit(String path) {
        filePathsWithHits.add(path);
    }

    /**
     * Sums seven counters and leaves out the legacy, fixed-function and GLSL counts. For example,
     * gl11 3, renderSystem 5 and legacy 4 give 8.
     */
    public int getTotalHits() {
        return gl11Count + gl20Count + gl30Count + renderSystemCount + shaderCount + framebufferCount + mixinCount;
    }

    /**
     * Recomputed from the current counters on each call; nothing is cached.
     */
    public Severity getSeverityLevel() {
        return Severity.fromTotalHits(getTotalHits());
    }
}
