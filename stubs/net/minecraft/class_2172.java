package net.minecraft;

/** Stand-in for Minecraft 1.20.1's CommandSource: a marker here. */
public interface class_2172 {
}
