// Stand-in for AndEngine GLES2 (not served): the game activity base; calls the game's hooks in AndEngine's order, with no GL.
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class SimpleBaseGameActivity extends Activity implements IRendererListener {

    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGamePaused = true;

    public abstract EngineOptions onCreateEngineOptions();

    protected abstract void onCreateResources();

    protected abstract Scene onCreateScene();

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        this.mEngine = new Engine(this.onCreateEngineOptions());
        if (this.mEngine.getEngineOptions().isFullscreen()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // PORTRAIT_FIXED is the only ScreenOrientation here.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.onSetContentView();
        // In this stub, onCreateResources and onCreateScene run synchronously inside onCreate,
        // before onResume starts the engine; AndEngine calls them only once its GL surface has
        // been created.
        this.onCreateResources();
        this.mEngine.setScene(this.onCreateScene());
    }

    protected void onSetContentView() {
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        this.mRenderSurfaceView.setRenderer(this.mEngine, this);
        this.setContentView(this.mRenderSurfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mGamePaused) {
            this.onResumeGame();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!this.mGamePaused) {
            this.onPauseGame();
        }
    }

    public synchronized void onResumeGame() {
        this.mEngine.start();
        this.mGamePaused = false;
    }

    public synchronized void onPauseGame() {
        this.mGamePaused = true;
        this.mEngine.stop();
    }

    public TextureManager getTextureManager() {
        return this.mEngine.getTextureManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return this.mEngine.getVertexBufferObjectManager();
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        this.mEngine.runOnUpdateThread(pRunnable);
    }

    protected boolean enableAccelerationSensor(final IAccelerationListener pAccelerationListener) {
        return this.mEngine.enableAccelerationSensor(this, pAccelerationListener);
    }

    protected boolean disableAccelerationSensor() {
        return this.mEngine.disableAccelerationSensor(this);
    }
}
