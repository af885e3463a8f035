package net.minecraft;

/** Stand-in for Minecraft 1.20.1's Drawable. */
public interface class_4068 {
    void method_25394(class_332 ctx, int mouseX, int mouseY, float delta);
}
