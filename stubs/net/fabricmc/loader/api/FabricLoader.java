package net.fabricmc.loader.api;

import java.util.Collection;
import java.util.Optional;

import net.fabricmc.loader.impl.StandInLoader;

/** Stand-in for Fabric Loader's FabricLoader: the mods that {@link StandInLoader} found. */
public interface FabricLoader {
    static FabricLoader getInstance() { return StandInLoader.instance; }

    Collection<ModContainer> getAllMods();

    Optional<ModContainer> getModContainer(String id);
}
