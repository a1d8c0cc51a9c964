// Stand-in for AndEngine GLES2 (not served): something the engine or an entity updates on each tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {

    /**
     * AndEngine's IUpdateHandler also declares reset(); this one has only onUpdate.
     */
    void onUpdate(float pSecondsElapsed);
}
