/*
 * Shows one RenderScanResult in detail. The screen has a header with a Back button and the mod's
 * name and id, a Vulkan compatibility bar with reasons from VulkanScore.compute, the total hit
 * count with its severity, six proportional category bars, and a scrollable PathListWidget of
 * files with hits. method_25426 estimates the height of the summary to decide where the list
 * starts. method_25394 redraws the summary from the top down on each call and then draws the list
 * itself. Scrolling goes to the list when the cursor is over it, and leaving the screen hands the
 * stored parent back through method_1507.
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
import net.minecraft.class_4185;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.jetbrains.annotations.Nullable;

/**
 * Full-detail screen for one mod.
 *
 * Layout (top-down):
 *   ┌──────────────────────────────────────────┐
 *   │  Header  (back button | mod name)        │  fixed top
 *   ├──────────────────────────────────────────┤
 *   │  Summary section                         │  rendered directly
 *   │  Score bar, category breakdown,          │
 *   │  files with hits                         │
 *   │  (PathListWidget fills the remainder)    │
 *   └──────────────────────────────────────────┘
 */
public class DetailScreen extends class_437 {

    /**
     * Pixel sizes used both by the height estimate in method_25426 and by the render pass.
     * Changing LINE_H or CAT_ROW_H therefore moves the summary and the start of the list together.
     */
    private static final int PAD          = 10;
    private static final int HEADER_H     = 40;
    private static final int BACK_BTN_H   = 20;
    private static final int FOOTER_H     = 24;
    private static final int LINE_H       = 13;
    private static final int CAT_ROW_H    = 14;
    /**
     * Width of the full category track; drawCatRow scales each count against the total within
     * these 100 pixels.
     */
    private static final int BAR_MAX_W    = 100;
    private static final int BAR_H        = 6;
    /**
     * Category bars begin at PAD + LABEL_COL_W + LABEL_TO_BAR_GAP = 132, so every label has to fit
     * in 112 pixels.
     */
    private static final int LABEL_COL_W  = 112;
    private static final int LABEL_TO_BAR_GAP = 10;
    private static final int VK_BAR_H     = 8;
    /**
     * The Vulkan bar is 160 pixels wide, so a score of 45 fills round(0.45 × 160) = 72 of them.
     */
    private static final int VK_BAR_W     = 160;

    // ARGB colours
    private static final int C_BG        = 0xFF0D0D1A;
    private static final int C_HEADER    = 0xFF0F0F22;
    private static final int C_FOOTER    = 0xFF090914;
    private static final int C_SEP       = 0xFF252548;
    private static final int C_TITLE     = 0xFFEEEEFF;
    private static final int C_MOD_ID    = 0xFF5050A0;
    private static final int C_LABEL     = 0xFF8888B8;
    private static final int C_TOTAL     = 0xFFDDDDFF;
    private static final int C_SECTION   = 0xFF6699FF;
    private static final int C_BAR_BG    = 0xFF1A1A30;
    private static final int C_REASON    = 0xFF886688;

    // VK bar
    private static final int C_VK_TRACK  = 0xFF1A1A30;

    // Category bar colors
    private static final int C_GL11  = 0xFFFF5555;
    private static final int C_GL20  = 0xFFFF9944;
    private static final int C_GL30  = 0xFFFFCC33;
    private static final int C_RSYS  = 0xFF55AAFF;
    private static final int C_SHDR  = 0xFF44DDAA;
    private static final int C_FBO   = 0xFFFF8844;

    /**
     * parent is the screen that method_25419 restores; result is the single scan result that all
     * drawing reads.
     */
    private final class_437 parent;
    private final RenderScanResult result;
    /**
     * Created in method_25426 and null before that, which is why the scroll and render paths check
     * it.
     */
    private PathListWidget pathList;

    /**
     * The screen title is the mod's display name.
     */
    public DetailScreen(class_437 parent, RenderScanResult result) {
        super(class_2561.method_43470(result.getModName()));
        this.parent = parent;
        this.result = result;
    }

    // ── Init ──────────────────────────────────────────────────────────────────

    @Override
    protected void method_25426() {
        // Back button
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> method_25419())
            .method_46434(PAD, PAD, 60, BACK_BTN_H).method_46431());

        // Compute where the path list should start, leaving room for the summary.
        int y = PAD + HEADER_H;
        // The estimate walks the summary sections in the order the render pass draws them,
        // starting at y = 50. With two reasons it gives 50+17+27+26+10+32+17+84+6+17 = 286 as
        // listTop.
        y += LINE_H + 4;                 // "Vulkan Compat"
        y += LINE_H - 1 + LINE_H + 2;    // score bar block + verdict label
        // The score is computed here only to know how many 13-pixel reason lines to reserve;
        // method_25394 computes it again on each call.
        VulkanScore vs = VulkanScore.compute(result);
        y += vs.reasons.size() * LINE_H;
        y += PAD;                        // gap before separator
        y += LINE_H + 6 + LINE_H;        // total line + "Category Breakdown"
        y += LINE_H + 4;                 // separator + gap
        // The factor of six must stay equal to the number of drawCatRow calls in method_25394.
        y += CAT_ROW_H * 6;             // 6 category rows
        y += 6;                          // gap before paths header
        y += LINE_H + 4;                 // "Files with hits" label + sep + gap

        int listTop    = y;
        // The list stops at the top of the footer; for a screen height of 300 that is 276.
        int listBottom = field_22790 - FOOTER_H;

        // Guard: list must have at least one entry's worth of space
        if (listBottom - listTop < 40) listTop = field_22790 - FOOTER_H - 40;

        // With height 300 and an estimated listTop of 286, the guard moves listTop to 236, so the
        // list is created 40 pixels tall. Its width is the screen width less PAD on each side.
        pathList = new PathListWidget(field_22787, field_22789 - PAD * 2, listBottom - listTop, listTop, listBottom);
        pathList.method_25333(PAD);
        // A null path list becomes an empty list, so a result with no hit files simply shows no
        // rows.
        pathList.setPaths(result.getFilePathsWithHits());
        // The list is registered as a child through method_25429 but is drawn explicitly at the
        // end of method_25394.
        method_25429(pathList);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // Scroll input goes to pathList only when its method_25405 reports the cursor inside it;
        // any other scroll goes to the superclass.
        if (pathList != null && pathList.method_25405(mouseX, mouseY)) {
            return pathList.method_25401(mouseX, mouseY, amount);
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // ── Fixed chrome ─────────────────────────────────────────────────────
        ctx.method_25294(0, 0,        field_22789, field_22790,             C_BG);
        // The background and chrome are drawn first so that all text lands on top. The header ends
        // with a one-pixel separator at HEADER_H - 1, and the footer begins with one on its top
        // edge.
        ctx.method_25294(0, 0,        field_22789, HEADER_H,           C_HEADER);
        ctx.method_25294(0, HEADER_H - 1, field_22789, HEADER_H,       C_SEP);
        ctx.method_25294(0, field_22790 - FOOTER_H, field_22789, field_22790,    C_FOOTER);
        ctx.method_25294(0, field_22790 - FOOTER_H, field_22789, field_22790 - FOOTER_H + 1, C_SEP);

        // Buttons
        super.method_25394(ctx, mouseX, mouseY, delta);

        // ── Header labels ────────────────────────────────────────────────────
        int headerLeft  = PAD * 2 + 56; // past back button
        // midH is 20. The mod name sits just above the midline and the mod id just below it, so
        // the two lines centre on the header.
        int midH        = HEADER_H / 2;
        ctx.method_51433(field_22793, result.getModName(),
            headerLeft, midH - field_22793.field_2000 - 1, C_TITLE, false);
        ctx.method_51433(field_22793, result.getModId(),
            headerLeft, midH + 2, C_MOD_ID, false);

        // ── Summary section ──────────────────────────────────────────────────
        int y = PAD + HEADER_H; // start just below header

        // Vulkan Compatibility score bar
        VulkanScore vs = VulkanScore.compute(result);
        ctx.method_51433(field_22793, "Vulkan Compatibility", PAD, y, C_SECTION, false);
        y += LINE_H + 4;

        // score/100 × 160, rounded: a score of 45 fills 72 pixels. A fill of 0 skips the coloured
        // rectangle and leaves only the track.
        int barFill = Math.round(vs.score / 100f * VK_BAR_W);
        ctx.method_25294(PAD, y, PAD + VK_BAR_W, y + VK_BAR_H, C_VK_TRACK);
        if (barFill > 0) {
            ctx.method_25294(PAD, y, PAD + barFill, y + VK_BAR_H, vs.color);
        }
        String pctStr = vs.score + "%";
        // The percentage is placed 8 pixels right of the bar and centred vertically against its
        // 8-pixel height.
        ctx.method_51433(field_22793, pctStr, PAD + VK_BAR_W + 8, y + (VK_BAR_H - field_22793.field_2000) / 2,
                vs.color, false);
        // Each y step here has a counterpart in the estimate in method_25426, which decides where
        // the list starts.
        y += LINE_H - 1;

        ctx.method_51433(field_22793, vs.label, PAD, y, vs.color, false);
        y += LINE_H + 2;

        // Reasons
        for (String reason : vs.reasons) {
            ctx.method_51433(field_22793, "\u2022 " + reason, PAD + 4, y, C_REASON, false);
            y += LINE_H;
        }
        // When there are no reasons, a placeholder line is drawn so that the section is not left
        // blank.
        if (vs.reasons.isEmpty()) {
            ctx.method_51433(field_22793, "No rendering concerns detected.", PAD + 4, y, C_REASON, false);
            y += LINE_H;
        }

        y += PAD;
        ctx.method_25294(PAD, y, field_22789 - PAD, y + 1, C_SEP);
        y += 6;

        // Severity + total
        Severity sev   = result.getSeverityLevel();
        int      total = result.getTotalHits();

        // getTotalHits is shown here and is also the denominator for every category bar below.
        ctx.method_51433(field_22793, "Total GL references:  " + total, PAD, y, C_TOTAL, false);
        // Severity right-aligned
        ctx.method_51433(field_22793, sev.name(),
            field_22789 - PAD - field_22793.method_1727(sev.name()), y, sev.getColor(), false);
        y += LINE_H + 6;

        // Category breakdown bars
        ctx.method_51433(field_22793, "Category Breakdown", PAD, y, C_SECTION, false);
        y += LINE_H;
        ctx.method_25294(PAD, y, field_22789 - PAD, y + 1, C_SEP);
        y += 4;

        // Every row receives the same total, so bar lengths can be compared across categories. The
        // six rows must match the six reserved in method_25426.
        drawCatRow(ctx, y, "GL11 (legacy)",  result.getGl11Count(),           total, C_GL11);
        y += CAT_ROW_H;
        drawCatRow(ctx, y, "GL20 (GLSL)",    result.getGl20Count(),           total, C_GL20);
        y += CAT_ROW_H;
        drawCatRow(ctx, y, "GL30 (FBOs)",    result.getGl30Count(),           total, C_GL30);
        y += CAT_ROW_H;
        drawCatRow(ctx, y, "RenderSystem",   result.getRenderSystemCount(),   total, C_RSYS);
        y += CAT_ROW_H;
        drawCatRow(ctx, y, "Shaders",        result.getShaderCount(),         total, C_SHDR);
        y += CAT_ROW_H;
        drawCatRow(ctx, y, "Framebuffer",    result.getFramebufferCount(),    total, C_FBO);
        y += CAT_ROW_H;

        y += 6;
        // The count in this label comes from the same getFilePathsWithHits list that was handed to
        // pathList.
        ctx.method_51433(field_22793, "Files with hits (" + result.getFilePathsWithHits().size() + ")",
            PAD, y, C_SECTION, false);
        y += LINE_H;
        ctx.method_25294(PAD, y, field_22789 - PAD, y + 1, C_SEP);

        // ── Path list widget (self-scrolling) ────────────────────────────────
        // pathList is only a selectable child, so it is drawn here.
        if (pathList != null) {
            // The list is drawn last, over the summary background.
            pathList.method_25394(ctx, mouseX, mouseY, delta);
        }
    }

    /**
     * drawCatRow draws the label in a fixed column, a 100-pixel track at x = 132, a proportional
     * fill and the raw count. The fill is count/total × 100, truncated, with a minimum of 1 for
     * any nonzero count: 3 of 400 gives 0.75, which becomes 1, while 150 of 400 gives 37. A count
     * or total of zero gives no fill.
     */
    private void drawCatRow(class_332 ctx, int y, String label, int count, int total, int color) {
        int barX = PAD + LABEL_COL_W + LABEL_TO_BAR_GAP;
        // Fixed-size bar: proportional to count/total within BAR_MAX_W
        int barFill = total > 0 && count > 0 ? Math.max(1, (int)((double)count / total * BAR_MAX_W)) : 0;

        ctx.method_51433(field_22793, label, PAD, y + 2,
            C_LABEL, false);
        ctx.method_25294(barX, y + 3, barX + BAR_MAX_W, y + 3 + BAR_H, C_BAR_BG);
        if (barFill > 0) {
            ctx.method_25294(barX, y + 3, barX + barFill, y + 3 + BAR_H, color);
        }
        // The count goes 6 pixels right of the track and is centred vertically within the 14-pixel
        // row.
        ctx.method_51433(field_22793, String.valueOf(count),
            barX + BAR_MAX_W + 6, y + (CAT_ROW_H - field_22793.field_2000) / 2, C_LABEL, false);
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    @Override
    public void method_25419() {
        // This is the path the Back button takes: the parent is handed to method_1507 if
        // field_22787 is set, otherwise nothing happens.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }

    // ── Inner widget ──────────────────────────────────────────────────────────

    static class PathListWidget extends class_4265<PathListWidget.PathEntry> {

        /**
         * ITEM_H is passed to the superclass as the row height. MAX_LEN is the longest path, in
         * characters, shown before truncation.
         */
        private static final int ITEM_H    = 12;
        private static final int C_PATH    = 0xFF5858A0; // normal path color
        private static final int C_PATH_H  = 0xFF8888CC; // hover
        private static final int MAX_LEN   = 110;

        /**
         * top and bottom are the bounds DetailScreen computed after its minimum-height guard.
         */
        PathListWidget(class_310 client, int width, int height, int top, int bottom) {
            super(client, width, height, top, bottom, ITEM_H);
            method_31322(false);
            method_31323(false);
        }

        /**
         * method_25339 runs before any entries are added, so each call replaces the rows instead
         * of appending to them.
         */
        void setPaths(List<String> paths) {
            method_25339();
            List<String> list = paths != null ? paths : Collections.emptyList();
            for (String p : list) {
                method_25321(new PathEntry(p));
            }
        }

        /**
         * Returns field_22742 less 6.
         */
        @Override
        public int method_25322() { return field_22742 - 6; }

        @Nullable
        public class_364 method_25399() {
            return super.method_25336();
        }

        class PathEntry extends class_4265.class_4266<PathEntry> {

            private final String path;

            PathEntry(String path) { this.path = path; }

            @Override
            public void method_25343(class_332 ctx, int index, int y, int x,
                               int w, int h, int mouseX, int mouseY, boolean hovered, float delta) {
                // Long paths keep their tail. A 150-character path becomes "..." plus
                // substring(43), which is 107 characters, giving exactly 110. Paths of 110
                // characters or fewer are shown unchanged.
                String display = path.length() > MAX_LEN
                    ? "..." + path.substring(path.length() - MAX_LEN + 3)
                    : path;
                // Uses the font of the outer widget's field_22740; a hovered row switches to the
                // lighter path colour.
                ctx.method_51433(PathListWidget.this.field_22740.field_1772, display, x + 2, y + 2,
                    hovered ? C_PATH_H : C_PATH, false);
            }

            public class_2561 getNarration() { return class_2561.method_43470(path); }

            @Override
            public List<? extends class_6379> method_37025() { return List.of(); }

            /**
             * Path rows have no child elements and no narratable parts, so both lists are empty.
             */
            @Override
            public List<? extends class_364> method_25396() { return List.of(); }
        }
    }
}
