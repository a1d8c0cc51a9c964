// Stand-in for AndEngine GLES2 (not served): the screen orientation the engine asks for.
package org.andengine.engine.options;

public enum ScreenOrientation {
    /**
     * AndEngine also defines landscape and sensor-driven orientations.
     */
    PORTRAIT_FIXED
}
