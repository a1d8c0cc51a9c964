// Stand-in for AndEngine GLES2 (not served): the camera's visible area; with no renderer nothing reads it.
package org.andengine.engine.camera;

public class Camera {

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
    }
}
