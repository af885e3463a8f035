/*
 * Common entrypoint: onInitialize only writes one startup line through the shared LOGGER, which is
 * named after MOD_ID.
 */
package com.garritia.renderdetector;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common (server + client) entrypoint.
 */
public class RenderDetectorMod implements ModInitializer {

    public static final String MOD_ID = "renderdetector";
    public static final Logger  LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Render Detector mod initialized.");
    }
}
