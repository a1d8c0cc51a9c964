// Stand-in for AndEngine GLES2 (not served): listener the engine feeds with the accelerometer.
package org.andengine.input.sensor.acceleration;

public interface IAccelerationListener {

    void onAccelerationAccuracyChanged(AccelerationData pAccelerationData);

    void onAccelerationChanged(AccelerationData pAccelerationData);
}
