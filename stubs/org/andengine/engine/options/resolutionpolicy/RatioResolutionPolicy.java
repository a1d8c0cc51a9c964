// Stand-in for AndEngine GLES2 (not served): keeps the GL surface at a ratio; with no renderer nothing measures with it.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {

    public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
    }
}
