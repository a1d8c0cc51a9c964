// Stand-in for AndEngine GLES2 (not served): the last accelerometer reading, in scene axes for a portrait screen (x right, y down).
package org.andengine.input.sensor.acceleration;

public class AccelerationData {

    private float mX;
    private float mY;

    /**
     * An upright phone reads y > 0 and the scene's y points down, so y is kept; a phone with its left side
     * down reads x > 0 while the scene's left is -x, so x is negated.
     */
    public void setValues(final float[] pValues) {
        // The mapping is fixed for portrait; AndEngine chooses the axis swap from the display's
        // rotation.
        this.mX = -pValues[0];
        this.mY = pValues[1];
    }

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }
}
