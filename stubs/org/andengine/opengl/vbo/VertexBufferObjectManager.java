// Stand-in for AndEngine GLES2 (not served): manages GL vertex buffers in AndEngine; with no GL there are none, so it holds nothing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
