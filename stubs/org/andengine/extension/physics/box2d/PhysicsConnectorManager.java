// Stand-in for AndEngine GLES2 Box2D extension (not served): the physics world's connectors, found by their shape.
package org.andengine.extension.physics.box2d;

import org.andengine.entity.sprite.Sprite;

import java.util.ArrayList;

public class PhysicsConnectorManager extends ArrayList<PhysicsConnector> {

    public PhysicsConnector findPhysicsConnectorByShape(final Sprite pShape) {
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).getShape() == pShape) {
                return this.get(i);
            }
        }
        return null;
    }
}
