// Stand-in for AndEngine GLES2 (not served): a scene-graph node with position, tag, children and update handlers; nothing draws it.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;

import java.util.ArrayList;
import java.util.List;

public class Entity {

    public static final int TAG_INVALID = Integer.MIN_VALUE;

    protected float mX;
    protected float mY;
    private int mTag = TAG_INVALID;
    private final List<Entity> mChildren = new ArrayList<>();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();

    public Entity() {
    }

    public Entity(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }

    public void setPosition(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public int getTag() {
        return this.mTag;
    }

    public void setTag(final int pTag) {
        this.mTag = pTag;
    }

    /**
     * No parent is recorded, so one entity can be attached twice or to two parents; AndEngine
     * throws if the child already has a parent.
     */
    public void attachChild(final Entity pEntity) {
        this.mChildren.add(pEntity);
    }

    public boolean detachChild(final Entity pEntity) {
        return this.mChildren.remove(pEntity);
    }

    public Entity getChildByTag(final int pTag) {
        for (int i = 0; i < this.mChildren.size(); i++) {
            if (this.mChildren.get(i).getTag() == pTag) {
                return this.mChildren.get(i);
            }
        }
        return null;
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public void onUpdate(final float pSecondsElapsed) {
        for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
            this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
        }
        for (int i = 0; i < this.mChildren.size(); i++) {
            this.mChildren.get(i).onUpdate(pSecondsElapsed);
        }
    }
}
