// Stand-in for AndEngine GLES2 (not served): manages the loaded textures in AndEngine; with no GL there is nothing to upload, so it holds nothing.
package org.andengine.opengl.texture;

public class TextureManager {
}
