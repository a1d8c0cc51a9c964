// Stand-in for AndEngine GLES2 (not served): the options the game hands the engine; only fullscreen is applied (the orientation is always portrait).
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {

    private final boolean mFullscreen;

    public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
                         final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
        this.mFullscreen = pFullscreen;
    }

    public boolean isFullscreen() {
        return this.mFullscreen;
    }
}
