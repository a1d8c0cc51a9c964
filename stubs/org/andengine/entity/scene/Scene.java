// Stand-in for AndEngine GLES2 (not served): the root entity the engine updates; its background is not drawn.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;

public class Scene extends Entity {

    public void setBackground(final Background pBackground) {
    }
}
