// Stand-in for AndEngine GLES2 (not served): texture filtering options; without GL only the name is left.
package org.andengine.opengl.texture;

public class TextureOptions {

    public static final TextureOptions BILINEAR = new TextureOptions();

    private TextureOptions() {
    }
}
