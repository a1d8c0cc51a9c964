// Stand-in for AndEngine GLES2 (not served): a line entity from (x1, y1) to (x2, y2); nothing draws it here.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {

    private final float mX2;
    private final float mY2;

    public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth,
                final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX1, pY1);
        this.mX2 = pX2;
        this.mY2 = pY2;
    }

    public float getX1() {
        return this.mX;
    }

    public float getY1() {
        return this.mY;
    }

    public float getX2() {
        return this.mX2;
    }

    public float getY2() {
        return this.mY2;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        // Width and colour only matter to a renderer.
    }
}
