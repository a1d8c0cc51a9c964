// Stand-in for AndEngine GLES2 (not served): work that returns a value and may throw.
package org.andengine.util.call;

public interface Callable<T> {

    T call() throws Exception;
}
