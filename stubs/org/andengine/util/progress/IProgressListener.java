// Stand-in for AndEngine GLES2 (not served): hears the progress (0..100) of some work.
package org.andengine.util.progress;

public interface IProgressListener {

    void onProgressChanged(int pProgress);
}
