// Stand-in for AndEngine GLES2 (not served): a touch on the scene; the game only names the type.
package org.andengine.input.touch;

public class TouchEvent {
}
