/*
 * A scrollable list with one ModEntry row per RenderScanResult given to setResults, which replaces
 * the whole list. Each row draws a striped or hovered background, then a severity-coloured edge
 * bar and the mod name on the left. On the right it draws the hit count, severity name and
 * VulkanScore percentage, placed from right to left. A click with button 0 calls back into the
 * owning MainScreen's openDetail.
 */
package com.garritia.renderdetector.gui;

import com.garritia.renderdetector.scan.RenderScanResult;
import com.garritia.renderdetector.util.Severity;
import com.garritia.renderdetector.util.VulkanScore;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_6379;

import org.jetbrains.annotations.Nullable;

/**
 * Scrollable list of mod entries.
 *
 * Each row shows:
 *   [· left-edge color bar] [mod name]  ...  [V:score%]  [severity]  [count]
 *
 * Mouse interaction is delegated to the parent MainScreen so it can open
 * the detail screen.
 */
public class ModListWidget extends class_4265<ModListWidget.ModEntry> {

    /**
     * The 24-pixel row height is passed to the superclass.
     */
    private static final int ENTRY_H = 24;
    private static final int BAR_W   = 4; // left-edge color bar width

    // ARGB colours
    private static final int C_ROW_A    = 0xFF0F0F22;
    private static final int C_ROW_B    = 0xFF0D0D1E;
    private static final int C_HOVER    = 0xFF1A1A38;
    private static final int C_NAME     = 0xFFBBBBD8;
    private static final int C_NAME_HOVER = 0xFFEEEEFF;
    private static final int C_COUNT    = 0xFF666688;
    private static final int C_SEV_LABEL= 0xFF888888;

    private final MainScreen parent;

    public ModListWidget(MainScreen parent, class_310 client,
                         int width, int height, int top, int bottom) {
        super(client, width, height, top, bottom, ENTRY_H);
        this.parent = parent;
        method_31322(false);
        method_31323(false);
    }

    public void setResults(List<RenderScanResult> results) {
        // The old entries are cleared first, so setResults replaces the list; a null list leaves
        // it empty.
        method_25339();
        List<RenderScanResult> list = results != null ? results : Collections.emptyList();
        for (RenderScanResult r : list) {
            method_25321(new ModEntry(r));
        }
    }

    /**
     * Returns field_22742 less 20.
     */
    @Override
    public int method_25322() { return field_22742 - 20; }

    @Nullable
    public class_364 method_25399() { return super.method_25336(); }

    // ── Entry ─────────────────────────────────────────────────────────────────

    public class ModEntry extends class_4265.class_4266<ModEntry> {

        private final RenderScanResult result;

        ModEntry(RenderScanResult result) {
            this.result = result;
        }

        public RenderScanResult getResult() { return result; }

        @Override
        public void method_25343(class_332 ctx, int index, int y, int x,
                           int entryW, int entryH, int mx, int my, boolean hovered, float delta) {

            Severity sev   = result.getSeverityLevel();
            int      hits  = result.getTotalHits();
            // Hover takes priority over striping; even rows use C_ROW_A and odd rows use C_ROW_B.
            int      bg    = hovered ? C_HOVER : (index % 2 == 0 ? C_ROW_A : C_ROW_B);

            // Row background
            ctx.method_25294(x, y, x + entryW, y + entryH, bg);
            // Coloured left-edge bar
            ctx.method_25294(x, y + 1, x + BAR_W, y + entryH - 1, sev.getColor());

            // Text is centred vertically: (24 − font height)/2 below the row top.
            int textY  = y + (entryH - field_22740.field_1772.field_2000) / 2;

            // Left: mod name (padded after bar)
            ctx.method_51433(field_22740.field_1772, result.getModName(),
                x + BAR_W + 6, textY,
                hovered ? C_NAME_HOVER : C_NAME, false);

            // rPad grows as each item is placed, so every next item sits further left.
            int rPad   = 6; // right padding

            // Right-align: hit count
            {
                String s  = String.valueOf(hits);
                int    sW = field_22740.field_1772.method_1727(s);
                ctx.method_51433(field_22740.field_1772, s,
                    x + entryW - rPad - sW, textY,
                    C_COUNT, false);
                // If the count "42" measures 12 pixels, it starts at x + entryW − 18, and rPad
                // becomes 26.
                rPad += sW + 8;
            }

            // Right-align: slight gap then severity label
            {
                String s  = sev.name();
                int    sW = field_22740.field_1772.method_1727(s);
                ctx.method_51433(field_22740.field_1772, s,
                    x + entryW - rPad - sW, textY,
                    sev.getColor(), false);
                // The V score goes 10 pixels left of the severity name; with a 24-pixel name after
                // the count above, rPad becomes 60.
                rPad += sW + 10;
            }

            // Right-align: V score
            {
                // VulkanScore is recomputed each time a row is drawn.
                VulkanScore vs = VulkanScore.compute(result);
                String s  = "V:" + vs.score + "%";
                int    sW = field_22740.field_1772.method_1727(s);
                ctx.method_51433(field_22740.field_1772, s,
                    x + entryW - rPad - sW, textY,
                    vs.color, false);
            }
        }

        @Override
        public boolean method_25402(double mx, double my, int button) {
            // Only button 0 opens the detail screen and consumes the click; any other button
            // returns false.
            if (button == 0) {
                parent.openDetail(result);
                return true;
            }
            return false;
        }

        public class_2561 getNarration() { return class_2561.method_43469("narrator.select", result.getModName()); }

        /**
         * Rows have no child elements and no narratable parts.
         */
        @Override
        public List<? extends class_364> method_25396() { return List.of(); }

        @Override
        public List<? extends class_6379> method_37025() { return List.of(); }
    }
}
