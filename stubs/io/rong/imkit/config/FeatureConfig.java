package io.rong.imkit.config;

import io.rong.imkit.GlideKitImageEngine;

/**
 * Stand-in for the IM kit's feature configuration (the RongCloud IM kit is not served by any
 * registry): the image engine that loads portraits.
 */
public class FeatureConfig {
    private GlideKitImageEngine kitImageEngine = new GlideKitImageEngine();

    public void setKitImageEngine(GlideKitImageEngine engine) {
        kitImageEngine = engine;
    }

    public GlideKitImageEngine getKitImageEngine() {
        return kitImageEngine;
    }
}
