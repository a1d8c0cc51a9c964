// Stand-in for AndEngine GLES2 (not served): work that returns a value and reports its progress.
package org.andengine.util.progress;

public interface ProgressCallable<T> {

    T call(IProgressListener pProgressListener) throws Exception;
}
