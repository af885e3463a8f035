package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** Stand-in for Fabric Loader's ModMetadata: what a mod's fabric.mod.json says of it. */
public interface ModMetadata {
    String getId();

    String getName();

    Version getVersion();
}
