// Stand-in for AndEngine GLES2 (not served): the game's surface as a plain SurfaceView; no GL renderer is set up on it.
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends SurfaceView {

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
        // No GL context here: the engine ticks on the main Looper instead of a render thread.
    }
}
