package com.garritia.renderdetector.report;

import com.garritia.renderdetector.scan.RenderScanResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ReportGeneratorTest {

    @Test
    void notesForEachBranch(@TempDir Path dir) throws Exception {
        StandInLoader.load(dir);
        RenderScanResult clean = new RenderScanResult("clean", "Clean");
        RenderScanResult abstraction = new RenderScanResult("rs", "RS");
        abstraction.setRenderSystemCount(4);
        RenderScanResult legacy = new RenderScanResult("legacy", "Legacy");
        legacy.setGl11Count(2);
        legacy.addGl11LegacyCount(2);
        RenderScanResult oldShader = new RenderScanResult("old", "Old");
        oldShader.setShaderCount(1);
        oldShader.addGlslOldCount(1);
        RenderScanResult pipeline = new RenderScanResult("pipe", "Pipe");
        pipeline.setShaderCount(3);
        pipeline.setGl30Count(3);
        RenderScanResult direct = new RenderScanResult("direct", "Direct");
        direct.setGl20Count(5);

        Path file = ReportGenerator.writeReport(List.of(clean, abstraction, legacy, oldShader, pipeline, direct), "1.20.1", dir);
        List<String> notes = Files.readAllLines(file).stream().filter(l -> l.startsWith("Notes: ")).toList();
        assertEquals(List.of(
            "Notes: No GL-related references detected.",
            "Notes: Mod uses Mojang RenderSystem only. No direct GL calls.",
            "Notes: Legacy GL11 immediate-mode usage (glBegin/glEnd, matrix stack). High Vulkan migration effort.",
            "Notes: Fixed-function or old GLSL shader usage detected. May require shader updates for Vulkan.",
            "Notes: Heavy shader and GL30 usage. Compatibility depends on pipeline design.",
            "Notes: Likely compatible with Vulkan; uses abstraction or modern patterns."), notes);
    }
}
