// Stand-in for AndEngine GLES2 Box2D extension (not served): makes Box2D fixture defs, and circle and line (edge) bodies from entities, in metres.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class PhysicsFactory {

    private static final float RATIO = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = pDensity;
        fixtureDef.restitution = pElasticity;
        fixtureDef.friction = pFriction;
        return fixtureDef;
    }

    /**
     * The circle fills the sprite's width and sits at the sprite's centre.
     */
    public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final Sprite pShape,
                                       final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {
        // In this stub the centre comes from the sprite's own x/y and unscaled width, and rotation
        // is ignored. AndEngine instead takes the shape's scene centre, its scaled width and its
        // rotation.
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = pBodyType;
        bodyDef.position.set((pShape.getX() + pShape.getWidth() / 2) / RATIO,
                (pShape.getY() + pShape.getHeight() / 2) / RATIO);
        final Body body = pPhysicsWorld.createBody(bodyDef);

        final CircleShape circle = new CircleShape();
        circle.setRadius(pShape.getWidth() / 2 / RATIO);
        pFixtureDef.shape = circle;
        body.createFixture(pFixtureDef);
        circle.dispose();
        return body;
    }

    public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final Line pLine, final FixtureDef pFixtureDef) {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        final Body body = pPhysicsWorld.createBody(bodyDef);

        final EdgeShape edge = new EdgeShape();
        edge.set(pLine.getX1() / RATIO, pLine.getY1() / RATIO, pLine.getX2() / RATIO, pLine.getY2() / RATIO);
        pFixtureDef.shape = edge;
        body.createFixture(pFixtureDef);
        edge.dispose();
        return body;
    }
}
