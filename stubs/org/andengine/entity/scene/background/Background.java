// Stand-in for AndEngine GLES2 (not served): a scene's background colour; with no renderer nothing draws it.
package org.andengine.entity.scene.background;

public class Background {

    public Background(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
    }
}
