package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.20.1's Screen: children, drawable children and the client it is shown on. */
public abstract class class_437 implements class_4069, class_4068 {
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    private final List<class_364>  children  = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();

    /**
     * The title is dropped, whereas the game's Screen keeps it for getTitle and narration.
     */
    protected class_437(class_2561 title) {
    }

    /** What setScreen calls: the screen is laid out anew for the client and size. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    protected <T extends class_364 & class_6379> T method_25429(T child) {
        children.add(child);
        return child;
    }

    @Override
    public List<? extends class_364> method_25396() { return children; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : drawables) drawable.method_25394(ctx, mouseX, mouseY, delta);
    }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }
}
