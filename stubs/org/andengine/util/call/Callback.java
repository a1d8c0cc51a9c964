// Stand-in for AndEngine GLES2 (not served): receives a value when some work is done.
package org.andengine.util.call;

public interface Callback<T> {

    void onCallback(T pCallbackValue);
}
