package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/** Stand-in for Minecraft 1.20.1's TextRenderer: a Java2D font that measures what class_332 draws. */
public class class_327 {
    final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);

    public final int field_2000 = 9;

    public int method_1727(String text) { return metrics.stringWidth(text); }
}
