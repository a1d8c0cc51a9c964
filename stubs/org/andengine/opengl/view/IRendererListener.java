// Stand-in for AndEngine GLES2 (not served): the party a RenderSurfaceView's renderer reports to; with no GL it has nothing to report.
package org.andengine.opengl.view;

public interface IRendererListener {
}
