// Stand-in for AndEngine GLES2 (not served): keeps the textures that were loaded; there is no GL to upload them to.
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {

    private final Set<BitmapTextureAtlas> mTexturesLoaded = new HashSet<>();

    public synchronized boolean loadTexture(final BitmapTextureAtlas pTexture) {
        return this.mTexturesLoaded.add(pTexture);
    }
}
