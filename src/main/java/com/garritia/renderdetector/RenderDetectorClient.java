package com.garritia.renderdetector;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-side entrypoint.
 */
public class RenderDetectorClient implements ClientModInitializer {

    /**
     * Set to true to trigger MainScreen on the next client tick.
     */
    public static volatile boolean openGuiNextTick = false;

    /**
     * The entry point needs no client-side setup, so the body stays empty.
     */
    @Override
    public void onInitializeClient() {
    }
}
