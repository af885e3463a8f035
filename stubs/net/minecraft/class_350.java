/*
 * Keeps entries in a list scrolled in pixels, and draws, hit-tests and clicks rows through rowTop
 * and rowAt, which offset each row by the scroll.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.20.1's EntryListWidget: rows of entries between top and bottom, scrolled by the wheel. */
public abstract class class_350<E extends class_350.class_351<E>> implements class_4069, class_4068, class_6379 {
    protected final class_310 field_22740;
    protected int field_22742;
    private final int top, bottom, itemHeight;
    private int left;
    private double scroll;
    private E focused;
    private final List<E> entries = new ArrayList<>();

    public class_350(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
        this.field_22740 = client;
        this.field_22742 = width;
        this.top         = top;
        this.bottom      = bottom;
        this.itemHeight  = itemHeight;
    }

    /** The stand-in draws no list background or shadows, so this changes nothing. */
    public void method_31322(boolean renderBackground) {
    }

    /** The stand-in draws no list background or shadows, so this changes nothing. */
    public void method_31323(boolean renderShadows) {
    }

    public void method_25333(int left) { this.left = left; }

    protected void method_25339() {
        entries.clear();
        scroll = 0;
    }

    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int method_25322() { return 220; }

    public E method_25336() { return focused; }

    @Override
    public List<E> method_25396() { return entries; }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseY >= top && mouseY < bottom && mouseX >= left && mouseX < left + field_22742;
    }

    private int rowLeft() { return left + field_22742 / 2 - method_25322() / 2; }

    private int rowTop(int index) { return top - (int) scroll + index * itemHeight; }

    /** Index of the row under the mouse, or -1. */
    private int rowAt(double mouseX, double mouseY) {
        if (!method_25405(mouseX, mouseY) || mouseX < rowLeft() || mouseX >= rowLeft() + method_25322()) return -1;
        int index = (int) Math.floor((mouseY - top + scroll) / itemHeight);
        return index < entries.size() ? index : -1;
    }

    /** Draws the rows that fit wholly between top and bottom. */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int hovered = rowAt(mouseX, mouseY);
        for (int i = 0; i < entries.size(); i++) {
            int y = rowTop(i);
            if (y < top || y + itemHeight > bottom) continue;
            entries.get(i).method_25343(ctx, i, y, rowLeft(), method_25322(), itemHeight - 4,
                mouseX, mouseY, i == hovered, delta);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int index = rowAt(mouseX, mouseY);
        if (index < 0) return false;
        focused = entries.get(index);
        return focused.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // The limit is content height minus the visible band: 10 rows of 36 in a 200-pixel band
        // give 160, and one wheel step moves 18. The game also subtracts 4 from the band and adds
        // its header height.
        int maxScroll = Math.max(0, entries.size() * itemHeight - (bottom - top));
        scroll = Math.max(0, Math.min(maxScroll, scroll - amount * itemHeight / 2));
        return true;
    }

    /** Entry. */
    public abstract static class class_351<E extends class_351<E>> implements class_364 {
        public abstract void method_25343(class_332 ctx, int index, int y, int x, int entryWidth, int entryHeight,
                                          int mouseX, int mouseY, boolean hovered, float delta);
    }
}
