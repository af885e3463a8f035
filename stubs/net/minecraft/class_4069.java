package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft 1.20.1's ParentElement: hands clicks and scrolls to the child under the mouse. */
public interface class_4069 extends class_364 {
    List<? extends class_364> method_25396();

    @Override
    default boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : method_25396()) {
            // Unlike the game's ParentElement, clicks skip children the mouse is not over, and the
            // child that takes a click is not made focused.
            if (child.method_25405(mouseX, mouseY) && child.method_25402(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    @Override
    default boolean method_25401(double mouseX, double mouseY, double amount) {
        for (class_364 child : method_25396()) {
            if (child.method_25405(mouseX, mouseY) && child.method_25401(mouseX, mouseY, amount)) return true;
        }
        return false;
    }
}
