package net.minecraft;

/** Stand-in for Minecraft 1.20.1's Element: what the mouse can reach. */
public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    default boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    default boolean method_25405(double mouseX, double mouseY) { return false; }
}
