package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft 1.20.1's CommandTreeS2CPacket: the names of the server's commands. */
public class class_2641 {
    final List<String> commands;

    public class_2641(List<String> commands) { this.commands = commands; }
}
