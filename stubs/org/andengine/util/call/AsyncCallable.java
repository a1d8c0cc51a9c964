// Stand-in for AndEngine GLES2 (not served): work that runs by itself and reports through callbacks.
package org.andengine.util.call;

public interface AsyncCallable<T> {

    void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback);
}
