// Stand-in for AndEngine GLES2 (not served): an area of a texture atlas cut into columns x rows tiles; width/height are one tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TiledTextureRegion {

    private final float mTileWidth;
    private final float mTileHeight;

    public TiledTextureRegion(final BitmapTextureAtlas pTexture, final int pTextureX, final int pTextureY,
                              final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
        this.mTileWidth = (float) pWidth / pTileColumns;
        this.mTileHeight = (float) pHeight / pTileRows;
    }

    public float getWidth() {
        return this.mTileWidth;
    }

    public float getHeight() {
        return this.mTileHeight;
    }
}
