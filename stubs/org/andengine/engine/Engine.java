// Stand-in for AndEngine GLES2 (not served): the engine; with no GL render thread it ticks its update handlers and the scene at 60 Hz on the main Looper while started, and passes the accelerometer to an IAccelerationListener.
package org.andengine.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

public class Engine implements SensorEventListener {

    private static final long TICK_MILLIS = 1000 / 60;

    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private final List<Runnable> mUpdateThreadRunnables = new ArrayList<>();
    private final AccelerationData mAccelerationData = new AccelerationData();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IAccelerationListener mAccelerationListener;
    private Scene mScene;
    private boolean mRunning;
    private long mLastTickMillis;

    /**
     * In this stub there is no update or render thread: while the engine runs, this runnable is
     * posted on the main Looper every 16 ms (1000 / 60 in integer division) and passes the real
     * time elapsed to onUpdate. Nothing moves until a test idles the main Looper, whereas
     * AndEngine runs these updates on its own update thread.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            final float secondsElapsed = (now - mLastTickMillis) / 1000f;
            mLastTickMillis = now;
            onUpdate(secondsElapsed);
            if (mRunning) {
                mHandler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public Engine(final EngineOptions pEngineOptions) {
        this.mEngineOptions = pEngineOptions;
    }

    public EngineOptions getEngineOptions() {
        return this.mEngineOptions;
    }

    public TextureManager getTextureManager() {
        return this.mTextureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return this.mVertexBufferObjectManager;
    }

    public void setScene(final Scene pScene) {
        this.mScene = pScene;
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public synchronized void start() {
        if (!this.mRunning) {
            this.mRunning = true;
            this.mLastTickMillis = SystemClock.uptimeMillis();
            this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
        }
    }

    public synchronized void stop() {
        this.mRunning = false;
        this.mHandler.removeCallbacks(this.mTick);
    }

    /** Runs the runnable at the start of the next tick, between two steps of the update handlers. */
    public void runOnUpdateThread(final Runnable pRunnable) {
        this.mUpdateThreadRunnables.add(pRunnable);
    }

    protected void onUpdate(final float pSecondsElapsed) {
        while (!this.mUpdateThreadRunnables.isEmpty()) {
            this.mUpdateThreadRunnables.remove(0).run();
        }
        for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
            this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
        }
        if (this.mScene != null) {
            this.mScene.onUpdate(pSecondsElapsed);
        }
    }

    public boolean enableAccelerationSensor(final Context pContext, final IAccelerationListener pAccelerationListener) {
        final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        this.mAccelerationListener = pAccelerationListener;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        return true;
    }

    public boolean disableAccelerationSensor(final Context pContext) {
        final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
        this.mAccelerationListener = null;
        return true;
    }

    @Override
    public void onSensorChanged(final SensorEvent pEvent) {
        if (this.mAccelerationListener != null) {
            this.mAccelerationData.setValues(pEvent.values);
            this.mAccelerationListener.onAccelerationChanged(this.mAccelerationData);
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
        if (this.mAccelerationListener != null) {
            this.mAccelerationListener.onAccelerationAccuracyChanged(this.mAccelerationData);
        }
    }
}
