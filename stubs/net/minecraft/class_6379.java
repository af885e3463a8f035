package net.minecraft;

/** Stand-in for Minecraft 1.20.1's Selectable (narration target): a marker here. */
public interface class_6379 {
}
