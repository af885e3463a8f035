/*
 * Hit-tests its bounds only while active, with no visible flag as the game's widget has, and draws
 * a flat bordered box with the message centred.
 */
package net.minecraft;

/** Stand-in for Minecraft 1.20.1's ClickableWidget: bounds, a message and the active flag. */
public abstract class class_339 implements class_4068, class_364, class_6379 {
    public boolean field_22763 = true;
    protected final int x, y, width, height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x       = x;
        this.y       = y;
        this.width   = width;
        this.height  = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) { this.message = message; }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        class_327 font = class_310.method_1551().field_1772;
        ctx.method_25294(x, y, x + width, y + height, 0xFF000000);
        ctx.method_25294(x + 1, y + 1, x + width - 1, y + height - 1,
            !field_22763 ? 0xFF2C2C2C : method_25405(mouseX, mouseY) ? 0xFF6070B0 : 0xFF505050);
        ctx.method_25300(font, message.getString(), x + width / 2, y + (height - font.field_2000) / 2,
            field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
