// Stand-in for AndEngine GLES2 (not served): an entity with a width and height (x/y is its top-left corner); nothing draws it here.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;

public class Sprite extends Entity {

    private final float mWidth;
    private final float mHeight;

    public Sprite(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY);
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public float getWidth() {
        return this.mWidth;
    }

    public float getHeight() {
        return this.mHeight;
    }
}
