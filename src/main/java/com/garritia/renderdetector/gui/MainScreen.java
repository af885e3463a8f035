/*
 * Scans mods through ModScanner.scanAsync, keeps the results in allResults, and shows them in a
 * ModListWidget narrowed by the selected Filter. Clicking a row calls openDetail, which opens a
 * DetailScreen. A scan starts from method_25426 when no results are held. Scan results and report
 * writing arrive off the calling path, and their callbacks post UI changes through
 * field_22787.execute, skipping them once this screen is no longer field_1755. Report writes a
 * file via ReportGenerator into the logs folder, scanning first if nothing has been scanned.
 * method_25394 draws the status text and the footer summary from this state on each call.
 */
package com.garritia.renderdetector.gui;

import com.garritia.renderdetector.report.ReportGenerator;
import com.garritia.renderdetector.scan.ModScanner;
import com.garritia.renderdetector.scan.RenderScanResult;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Main screen: header + filter bar at top, scrollable mod list below.
 * Scanning runs in the background via ModScanner.scanAsync.
 */
public class MainScreen extends class_437 {

    // Layout constants
    private static final int HEADER_H  = 40;
    /**
     * The vertical bands are the header (0–40), the filter bar (40–66), the list down to height −
     * 22, and the footer.
     */
    private static final int FILTER_H  = 26;
    private static final int FOOTER_H  = 22;
    private static final int PAD       = 8;
    private static final int BTN_H     = 20;
    private static final int FBTN_H    = 16;

    // ARGB colours
    private static final int C_BG          = 0xFF0D0D1A;
    private static final int C_HEADER_BG   = 0xFF0F0F22;
    private static final int C_FILTER_BG   = 0xFF0B0B1C;
    private static final int C_FOOTER_BG   = 0xFF090914;
    private static final int C_SEP         = 0xFF252548;
    private static final int C_TITLE       = 0xFFD0D0FF;
    private static final int C_SUBTITLE    = 0xFF484888;
    private static final int C_STATUS      = 0xFFFFDD44;
    private static final int C_FOOTER      = 0xFF525288;

    // ── Filter ────────────────────────────────────────────────────────────────

    public enum Filter {
        /**
         * Each label is shown on its filter button and sets that button's width. ALL keeps every
         * result; each other value keeps results whose matching category count is above zero.
         */
        ALL          ("All"),
        GL11         ("GL11"),
        GL20         ("GL20"),
        GL30         ("GL30"),
        RENDER_SYSTEM("RenderSys"),
        SHADERS      ("Shaders"),
        FRAMEBUFFER  ("Framebuffer");

        final String label;
        Filter(String label) { this.label = label; }
    }

    // ── State ─────────────────────────────────────────────────────────────────

    private List<RenderScanResult> allResults   = Collections.emptyList();
    private Filter                 activeFilter = Filter.ALL;
    /**
     * onComplete clears this field directly instead of through execute, and the field is volatile.
     */
    private volatile boolean       scanning     = false;
    private String                 statusMessage = "";

    private ModListWidget   modList;
    private class_4185    scanButton;
    private class_4185    reportButton;
    /**
     * Set when Report is clicked with no data; onResults consumes it once to write a report for
     * the fresh results.
     */
    private boolean         reportAfterScan = false;
    /**
     * Holds one slot per Filter in declaration order; refreshFilterButtons indexes it in step with
     * Filter.values().
     */
    private final class_4185[] filterBtns = new class_4185[Filter.values().length];

    public MainScreen() {
        super(class_2561.method_43470("Render Detector"));
    }

    // ── Init ──────────────────────────────────────────────────────────────────

    @Override
    protected void method_25426() {
        // Scan button  (top-right)
        scanButton = class_4185.method_46430(class_2561.method_43470("Scan"), b -> startScan())
            .method_46434(field_22789 - PAD - 80, 10, 80, BTN_H)
            .method_46431();
        // Buttons are placed right to left from the right edge. For a width of 400, Scan starts at
        // x = 312, Close at 249 and Report at 189.
        method_37063(scanButton);

        // Close button (top-right, left of Scan)
        method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
            .method_46434(field_22789 - PAD - 80 - PAD - 55, 10, 55, BTN_H)
            .method_46431());

        // Report button (top-right, left of Close)
        reportButton = class_4185.method_46430(class_2561.method_43470("Report"), b -> onReportClicked())
            .method_46434(field_22789 - PAD - 80 - PAD - 55 - PAD - 52, 10, 52, BTN_H)
            .method_46431();
        method_37063(reportButton);

        // Filter buttons
        Filter[] modes = Filter.values();
        // The filter buttons are centred in the filter band: 40 + (26 − 16)/2 = 45.
        int filterY = HEADER_H + (FILTER_H - FBTN_H) / 2;
        int fx = PAD;
        for (int i = 0; i < modes.length; i++) {
            final Filter mode = modes[i];
            // Each button is its label's text width plus 14, and the next button starts 3 pixels
            // after it.
            int bw = field_22793.method_1727(mode.label) + 14;
            class_4185 btn = class_4185.method_46430(class_2561.method_43470(mode.label), b -> {
                // The click first records the mode, then updates the button flags, then rebuilds
                // the list from filtered().
                activeFilter = mode;
                refreshFilterButtons();
                applyFilter();
            }).method_46434(fx, filterY, bw, FBTN_H).method_46431();
            filterBtns[i] = btn;
            method_37063(btn);
            fx += bw + 3;
        }
        // This must run only after every slot in filterBtns has been filled, because
        // refreshFilterButtons reads each one.
        refreshFilterButtons();

        // Mod list widget
        int listTop    = HEADER_H + FILTER_H;
        int listBottom = field_22790 - FOOTER_H;
        // The list spans the full width between the filter bar and the footer.
        modList = new ModListWidget(this, field_22787, field_22789, listBottom - listTop, listTop, listBottom);
        modList.method_25333(0);
        // The list is filled from filtered(), so a later call to method_25426 keeps the current
        // filter and results.
        modList.setResults(filtered());
        method_25429(modList);

        updateScanButton();

        // A scan is started only when no results are held and none is running; re-entering with
        // data does not rescan.
        if (allResults.isEmpty() && !scanning) {
            startScan();
        }
    }

    // ── Filtering ─────────────────────────────────────────────────────────────

    private List<RenderScanResult> filtered() {
        // For ALL or an empty list, allResults itself is returned, not a copy. Other filters build
        // a new list, and the default branch is reached only by ALL, which has already returned.
        if (activeFilter == Filter.ALL || allResults.isEmpty()) return allResults;
        return allResults.stream().filter(r -> switch (activeFilter) {
            case GL11          -> r.getGl11Count()           > 0;
            case GL20          -> r.getGl20Count()           > 0;
            case GL30          -> r.getGl30Count()           > 0;
            case RENDER_SYSTEM -> r.getRenderSystemCount()   > 0;
            case SHADERS       -> r.getShaderCount()         > 0;
            case FRAMEBUFFER   -> r.getFramebufferCount()    > 0;
            default            -> true;
        }).collect(Collectors.toList());
    }

    private void applyFilter() {
        // Does nothing before method_25426 has created modList.
        if (modList != null) modList.setResults(filtered());
    }

    private void refreshFilterButtons() {
        Filter[] modes = Filter.values();
        for (int i = 0; i < modes.length; i++) {
            // The button of the current filter gets field_22763 false and every other button gets
            // true.
            filterBtns[i].field_22763 = (modes[i] != activeFilter);
        }
    }

    // ── Report ────────────────────────────────────────────────────────────────

    private void onReportClicked() {
        // With no data, the report waits for a scan. If a scan is already running, startScan
        // returns early, but reportAfterScan is still set, so that scan's onResults writes the
        // report.
        if (allResults.isEmpty()) {
            reportAfterScan = true;
            startScan();
        } else {
            writeReportAsync(allResults);
        }
    }

    private void writeReportAsync(List<RenderScanResult> results) {
        // The button stays off until the write ends. Both the success path and the failure path
        // turn it back on only if this screen is still field_1755.
        reportButton.field_22763 = false;
        statusMessage       = "Writing report...";

        Thread t = new Thread(() -> {
            try {
                class_310 c = this.field_22787;
                if (c == null) return;

                // The report goes under "logs" inside field_1697's path, together with the string
                // from method_1515.
                Path logsDir  = c.field_1697.toPath().resolve("logs");
                String mcVer  = c.method_1515();
                Path outPath  = ReportGenerator.writeReport(results, mcVer, logsDir);

                // UI fields are changed only inside c.execute, not on the report thread.
                c.execute(() -> {
                    if (this.field_22787.field_1755 == this) {
                        reportButton.field_22763 = true;
                        statusMessage       = "Report saved: " + outPath.getFileName();
                    }
                });
            } catch (Exception e) {
                // A failure shows the exception's message; if field_22787 is null, the failure is
                // not shown at all.
                class_310 c = this.field_22787;
                if (c != null) c.execute(() -> {
                    if (this.field_22787.field_1755 == this) {
                        reportButton.field_22763 = true;
                        statusMessage       = "Report failed: " + e.getMessage();
                    }
                });
            }
        }, "RenderDetector-Report");
        // The thread is a daemon, so a write still in progress does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }

    // ── Scan ──────────────────────────────────────────────────────────────────

    private void startScan() {
        // The guard stops a second concurrent scan. Both buttons are turned off before scanAsync
        // is called.
        if (scanning) return;
        scanning      = true;
        statusMessage = "Scanning mods...";
        updateScanButton();
        if (reportButton != null) reportButton.field_22763 = false;

        ModScanner.scanAsync(
            // onComplete
            () -> {
                // scanning is cleared at once, while the rest of the UI reset is posted through
                // execute.
                scanning = false;
                class_310 c = this.field_22787;
                if (c != null) c.execute(() -> {
                    statusMessage = "";
                    updateScanButton();
                    if (reportButton != null) reportButton.field_22763 = true;
                });
            },
            // onResults
            list -> {
                class_310 c = this.field_22787;
                if (c != null) c.execute(() -> {
                    // Results that arrive after this screen has stopped being field_1755 are
                    // dropped, and allResults is left unchanged.
                    if (this.field_22787.field_1755 != MainScreen.this) return;
                    // A null result list is treated as empty.
                    allResults = list != null ? list : Collections.emptyList();
                    applyFilter();
                    // The flag is cleared before writing, so only one report is written per
                    // request.
                    if (reportAfterScan) {
                        reportAfterScan = false;
                        writeReportAsync(allResults);
                    }
                });
            }
        );
    }

    private void updateScanButton() {
        // Does nothing until method_25426 has created scanButton.
        if (scanButton == null) return;
        scanButton.field_22763 = !scanning;
        // Both the label and field_22763 follow scanning, so the button cannot start a scan while
        // one is running.
        scanButton.method_25355(class_2561.method_43470(scanning ? "Scanning..." : "Scan"));
    }

    // ── Detail navigation ─────────────────────────────────────────────────────

    public void openDetail(RenderScanResult result) {
        // Passing this as the parent means Back in the DetailScreen returns to this same screen,
        // with its results and filter kept.
        if (field_22787 != null) field_22787.method_1507(new DetailScreen(this, result));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // Route scroll directly to modList when the cursor is over it.
        if (modList != null && modList.method_25405(mouseX, mouseY)) {
            // Scroll input goes to modList only when its method_25405 reports the cursor inside
            // it.
            return modList.method_25401(mouseX, mouseY, amount);
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Backgrounds
        ctx.method_25294(0, 0,             field_22789, field_22790,               C_BG);
        // The bands drawn are the header, a separator, the filter bar, a separator and the footer.
        // They come before the buttons and the list so that both draw over them.
        ctx.method_25294(0, 0,             field_22789, HEADER_H,             C_HEADER_BG);
        ctx.method_25294(0, HEADER_H - 1,  field_22789, HEADER_H,             C_SEP);
        ctx.method_25294(0, HEADER_H,      field_22789, HEADER_H + FILTER_H,  C_FILTER_BG);
        ctx.method_25294(0, HEADER_H + FILTER_H - 1, field_22789, HEADER_H + FILTER_H, C_SEP);
        ctx.method_25294(0, field_22790 - FOOTER_H, field_22789, field_22790,            C_FOOTER_BG);
        ctx.method_25294(0, field_22790 - FOOTER_H, field_22789, field_22790 - FOOTER_H + 1, C_SEP);

        // Buttons
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Mod list is only a selectable child, so it is drawn here
        modList.method_25394(ctx, mouseX, mouseY, delta);

        // Header labels
        ctx.method_51433(field_22793, "Render Detector",
            PAD + 4, HEADER_H / 2 - field_22793.field_2000 - 1, C_TITLE, false);
        ctx.method_51433(field_22793, "OpenGL Usage Scanner  v0.1.0",
            PAD + 4, HEADER_H / 2 + 2, C_SUBTITLE, false);

        // Status message centred in list area
        if (!statusMessage.isEmpty()) {
            // This is the midpoint of the list band; with height 300 it is (40 + 26 + 278)/2 =
            // 172.
            int listMidY = (HEADER_H + FILTER_H + field_22790 - FOOTER_H) / 2;
            ctx.method_25300(field_22793, statusMessage,
                field_22789 / 2, listMidY, C_STATUS);
        }

        // Footer text
        String footerText;
        if (allResults.isEmpty()) {
            // The footer stays blank while the first scan runs, since the status message already
            // shows progress.
            footerText = scanning ? "" : "No data  -  press Scan to start";
        } else {
            // The total is a long sum over all results, not only those shown. shown is the number
            // of entries currently in modList.
            long total   = allResults.stream().mapToLong(RenderScanResult::getTotalHits).sum();
            int  shown   = modList != null ? modList.method_25396().size() : 0;
            footerText   = allResults.size() + " mods scanned   " + total + " total GL hits";
            if (activeFilter != Filter.ALL) {
                footerText += "   " + shown + " shown";
            }
        }
        ctx.method_51433(field_22793, footerText,
            PAD, field_22790 - FOOTER_H + (FOOTER_H - field_22793.field_2000) / 2,
            C_FOOTER, false);
    }

    // ── Misc ──────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25421() { return false; }
}
