/*
 * Runs upload tasks one at a time from a FIFO queue whose head is the running task. enqueue starts
 * a task when it is the only one queued. A finished task calls advanceQueue, and a failed one can
 * rotate to the tail through advanceAfterFailure. When the queue is idle and empty, CacheLoadTask
 * rebuilds FeedPicUploadTasks from the feed cache files, newest first, and starts the head. The
 * uploading flag is shared with tasks through setUploading and keeps startUpload and onLoaded from
 * starting a second task.
 */
package com.ixronix.lucky.job;

import android.os.AsyncTask;

import com.android.pc.util.Handler_File;
import com.core.account.AccountManager;
import com.common.base.AppContext;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.utils.cache.FileCacheManager;

import java.io.File;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.TreeMap;

public class UploadManager{
    private static final String TAG = "UploadManager";
    /**
     * Tasks are started with peek, so the head leaves the queue only in advanceQueue or
     * removeTask.
     */
    private LinkedList<IUploadTask> queue = new LinkedList<IUploadTask>();
    /**
     * Read and written only through getCachedTasks and addCachedTask.
     */
    private LinkedList<IUploadTask> cachedTasks = new LinkedList<IUploadTask>();

    private boolean uploading;

    private IUploadTask currentTask;

    private UploadManager() {
    }

    public static final String getCacheDir(){
        // The path is specific to each account. Without an SD card it falls back to the app's
        // external cache directory, or the internal cache directory when that is unavailable.
        if (LogUtil.isSdcardAvailable()) return FileCacheManager.getCacheDirectory() + "/upload_cache_" + AccountManager.getUserId();
        File base = AppContext.instance.getExternalCacheDir();
        if (base == null) base = AppContext.instance.getCacheDir();
        return base.getAbsolutePath()+ "/upload_cache_" + AccountManager.getUserId();
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    private static class UploadManagerHolder {
        private static UploadManager instance = new UploadManager();
    }

    public static UploadManager getInstance() {
        return UploadManagerHolder.instance;
    }

    public LinkedList<IUploadTask> getQueue() {
        return queue;
    }

    public LinkedList<IUploadTask> getCachedTasks(){
        return cachedTasks;
    }

    public void addCachedTask(IUploadTask task){
        cachedTasks.add(task);
    }

    public void enqueue(IUploadTask task){
        // Starts the task only when the queue was empty before; enqueue itself leaves the
        // uploading flag unchanged.
        queue.offer(task);
        if (queue.size() == 1) {
            currentTask = queue.peek().start();
        }
    }

    public void removeTask(IUploadTask task){
        if (task == null) return;
        // Removes by equals; removing the head does not start the next task.
        if (queue != null) queue.remove(task);
    }

    /**
     * Starts the head of the queue, or reloads cached tasks when the queue is empty.
     */
    public void startUpload() {
        LogUtil.debug(TAG, "start");
        // Both branches require uploading to be false, so a running upload is never restarted
        // here.
        if (!uploading && queue.size() > 0) {
            uploading = true;
            currentTask = queue.peek();
            currentTask.start();
        } else if (!uploading && hasCachedFiles()) {
            new CacheLoadTask().execute();
        }
    }

    public void onIdle() {

    }

    public void advanceQueue() {
        LogUtil.debug(TAG, "next");
        // Drops the finished head. An empty queue clears the flag and removes the cache directory,
        // otherwise the new head starts.
        queue.poll();
        currentTask = null;
        if (queue.size() == 0) {
            getInstance().setUploading(false);
            deleteCacheFile();

        } else {
            currentTask = queue.peek().start();
        }
    }

    public void advanceAfterFailure() {
        LogUtil.debug(TAG, "nextWhenFail");
        // Moves the failed head to the tail: [A,B,C] becomes [B,C,A] and B starts, while [A]
        // simply restarts A.
        queue.offer(queue.poll());
        if (queue.size() >= 2) {
            currentTask = queue.peek().start();
        } else {
            // only the failed task is queued, so restart it
            currentTask = queue.peek().start();
        }
    }

    private void deleteCacheFile() {
        File cacheDir = new File(getCacheDir());
        // File.delete removes a directory only when it is empty.
        if (cacheDir.exists()) cacheDir.delete();
    }

    private boolean hasCachedFiles() {
        // Checks the account directory, where the feed subdirectory itself counts as an entry.
        File dir = new File(getCacheDir());
        File[] files = dir.listFiles();
        return null != files && files.length > 0;
    }

    private class CacheLoadTask extends AsyncTask<Void, Integer, Void> {
        private final LinkedList<IUploadTask> restored = new LinkedList<IUploadTask>();

        @Override
        protected Void doInBackground(Void... params) {
            return loadCachedTasks(params);
        }

        protected Void loadCachedTasks(Void... params) {
            // Reads from the directory that FeedPicUploadTask writes into, rather than the one
            // hasCachedFiles checks.
            File dir = new File(FeedPicUploadTask.feedCacheDir);
            File[] files = dir.listFiles();
            if (null != files && files.length > 0) {
                // The tasks rebuilt from the files replace any in-memory tasks once loading
                // finishes.
                files = sortFilesByTimestamp(files);
                for (File file : files) {
                    restoreTask(file);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoaded(result);
        }

        protected void onLoaded(Void v){
            super.onPostExecute(v);
            if (!restored.isEmpty()) {
                queue.clear();
                queue.addAll(restored);
            }
            if (queue.size() > 0 && !uploading) {
                LogUtil.debug(TAG, "mQueue.size() > 0 && !mCurrentTask.isUploading()");
                uploading = true;
                currentTask = queue.peek();
                currentTask.start();
            }
        }

        /**
         * Orders files by numeric name, largest first: names 100, 300, 200 come out as 300, 200,
         * 100.
         */
        File[] sortFilesByTimestamp(final File[] files) {
            TreeMap<Long, File> ordered = new TreeMap<Long, File>(new Comparator<Long>() {
                @Override
                public int compare(Long lhs, Long rhs) {
                    return compareDescending(lhs, rhs);
                }

                public int compareDescending(Long lhs, Long rhs) {
                    return rhs.compareTo(lhs);
                }
            });
            for (File file : files) {
                // Names are creation times, so two files never share a key here; a non-numeric
                // name makes parseLong throw.
                ordered.put(Long.parseLong(file.getName()), file);
            }

            Object[] temp = ordered.values().toArray();
            File[] sortedFiles = new File[temp.length];
            for (int i = 0; i < temp.length; i++) {
                sortedFiles[i] = (File) temp[i];
            }

            return sortedFiles;
        }

        private void restoreTask(File file) {
            byte[] buffer = Handler_File.getBytes(file.getAbsolutePath());
            Feed feed = null;
            try {
                feed = JsonUtil.fromJson(new String(buffer), Feed.class);
            } catch (Exception e) { /* Do nothing */
            }
            // Each file becomes a new task whose constructor schedules another write of the same
            // feed file.
            FeedPicUploadTask task = FeedPicUploadTask.create(feed);
            restored.add(task);
        }

    }

    /**
     * On reconnect it resumes the head task, or reloads cached tasks when the queue is empty; a
     * disconnect is ignored.
     */
    public void onConnectivityChanged(boolean isConnected) {
        if(isConnected){
            if(queue.size()>0){
                queue.peek().resume();
            }else if(hasCachedFiles()){
                new CacheLoadTask().execute();
            }
        }
    }

    /**
     * start() begins work and returns the task that becomes the current one. finish() advances the
     * queue, retryOnNetwork() may rotate it, and getPayload() returns the carried object.
     */
    public interface IUploadTask<T> {
        IUploadTask start();
        void resume();
        boolean isUploading();
        void finish();
        void retryOnNetwork();
        T getPayload();
    }

}
