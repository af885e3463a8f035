package net.minecraft;

/** Stand-in for Minecraft 1.20.1's Text: plain strings, no styles or translations. */
public interface class_2561 {
    String getString();

    static class_5250 method_43470(String text) { return new class_5250(text); }

    /** With no language files, a translatable text reads as its key, as in the game. */
    static class_5250 method_43469(String key, Object... args) { return new class_5250(key); }
}
