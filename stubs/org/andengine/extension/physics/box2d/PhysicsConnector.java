// Stand-in for AndEngine GLES2 Box2D extension (not served): moves a sprite with its body after each world step; nothing draws the sprite, so it is not turned.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class PhysicsConnector {

    private final Sprite mShape;
    private final Body mBody;
    private final boolean mUpdatePosition;

    public PhysicsConnector(final Sprite pShape, final Body pBody, final boolean pUpdatePosition,
                            final boolean pUpdateRotation) {
        this.mShape = pShape;
        this.mBody = pBody;
        this.mUpdatePosition = pUpdatePosition;
    }

    public Sprite getShape() {
        return this.mShape;
    }

    public Body getBody() {
        return this.mBody;
    }

    public void onUpdate(final float pSecondsElapsed) {
        if (this.mUpdatePosition) {
            final Vector2 position = this.mBody.getPosition();
            final float ratio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
            this.mShape.setPosition(position.x * ratio - this.mShape.getWidth() / 2,
                    position.y * ratio - this.mShape.getHeight() / 2);
        }
    }
}
