/*
 * Wraps one feed as a queued UploadManager task that saves the feed as JSON in the feed cache
 * directory on a background thread. It then uploads the first picture and composes the feed
 * through ApiFeed with that picture's key. On success it deletes the cache file and advances the
 * queue. On failure it marks the feed with status 2, clears the uploading flags and posts an
 * event. The cancelled, filePath, saved and uploading fields are shared between the background
 * write, the main-thread callbacks and UploadManager.
 */
package com.ixronix.lucky.job;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.android.pc.util.Handler_File;
import com.android.pc.util.Handler_String;
import com.android.volley.VolleyError;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.JsonUtil;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.FeedPicture;
import com.ixronix.lucky.bean.feed.RespFeeds;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.utils.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The feed is also the payload that UploadManager callers get through getPayload.
 */
public class FeedPicUploadTask implements UploadManager.IUploadTask {

    private Feed feed;

    /**
     * Set by cancel(); the background write reads it and skips writing when it is set.
     */
    private boolean cancelled;

    /**
     * Assigned only by the background write, so it stays null until that write has run.
     */
    private String filePath;

    public static final int STATE_PENDING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    /**
     * Evaluated once when the class loads, so it keeps the account directory of the user signed in
     * at that moment.
     */
    public static final String feedCacheDir = UploadManager.getCacheDir() + "/feed";

    /**
     * Holds one entry per feed picture, built in the constructor; joinPicKeys joins their pic
     * values.
     */
    private ArrayList<UploadTask> uploadTasks = new ArrayList<UploadTask>();

    /**
     * Becomes true when the background write finishes, and false after a failed upload or post, or
     * after a successful post.
     */
    private boolean uploading = false;

    private String uploadTarget;

    /**
     * Becomes true once the background write completes; resume() writes the file again while it is
     * still false.
     */
    private boolean saved = false;

    @Override
    public Object getPayload() {
        return getFeed();
    }

    /**
     * Tracks one picture's upload state (pending, running, done) next to its url; pic holds the
     * value that joinPicKeys appends.
     */
    public static class UploadTask extends FeedPicture implements Handler_String.IAppendString {
        public String pic;
        int state;

        /**
         * Copies only the url. The state starts at 0, the int default, which is STATE_PENDING.
         */
        public UploadTask(FeedPicture p) {
            this.url = p.getUrl();
        }

        public void reset() {
            state = STATE_PENDING;
        }

        public void markUploading() {
            state = STATE_RUNNING;
        }

        public void markDone() {
            state = STATE_DONE;
        }

        public boolean isIdle() {
            return STATE_PENDING == state;
        }

        public boolean isUploading() {
            return STATE_RUNNING == state;
        }

        public boolean isDone() {
            return STATE_DONE == state;
        }

        @Override
        public String getAppendString() {
            return pic;
        }
    }

    private FeedPicUploadTask(Feed feed) {
        this.feed = feed;
        for (FeedPicture p : feed.getImage()) {
            uploadTasks.add(new UploadTask(p));
        }
        // Creating a task already schedules the file write, even before the task is queued or
        // started.
        new FeedFileWriteTask().execute(new Void[0]);
    }

    public Feed getFeed() {
        return feed;
    }

    public static FeedPicUploadTask create(Feed feed) {
        return new FeedPicUploadTask(feed);
    }

    /**
     * Matches by reference (==), unlike removeTask, which compares ids. Only the first matching
     * task is resumed.
     */
    public static void resumeFor(Feed feed) {
        for (UploadManager.IUploadTask task : UploadManager.getInstance().getQueue()) {
            if (task instanceof FeedPicUploadTask) {
                if (((FeedPicUploadTask) task).getFeed() == feed) {
                    task.resume();
                    break;
                }
            }
        }
    }

    /**
     * A feed without pictures is posted at once with a null key.
     */
    private void uploadImageThenPost() {
        if (AndroidUtils.isEmpty(feed.getImage())) {
            postFeed(null);
        } else {
            UploadUtil.uploadPicture(feed.getImage().get(0).getUrl(), new UploadUtil.UploadListener() {
                @Override
                public void onSuccess(String key) {
                    postFeed(key);
                }

                @Override
                public void onFailure() {
                    // The task stays at the head of the queue. The event lets the UI show the
                    // failed state.
                    feed.setPost_status(2);
                    uploading = false;
                    UploadManager.getInstance().setUploading(uploading);
                    LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.TYPE_UPLOAD_FEED_IMAGE_TASK, feed);
                }
            });
        }
    }

    private void postFeed(String key) {
        // The feed's created_at becomes the ApiFeed argument. Plain content, picture key and topic
        // names are sent with it.
        new ApiFeed(String.valueOf(feed.getCreated_at())).composeFeed(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse response) {
                onFeedPosted((RespFeeds) response);
            }

            public void onFeedPosted(RespFeeds feed) {
                // Cancelling deletes the cache file so CacheLoadTask will not restore this feed;
                // finish() then starts the next task.
                FeedPicUploadTask.this.cancel();
                uploading = false;
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.REFRESH_FEED);
                FeedPicUploadTask.this.finish();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                feed.setPost_status(2);
                uploading = false;
                UploadManager.getInstance().setUploading(uploading);
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.TYPE_UPLOAD_FEED_IMAGE_TASK, feed);
            }
        }, feed.plainContent, key, null, 0, 0, 0, 0, getTopicNames());
    }

    /**
     * Compares feed ids and, once the task is found, returns right after removing it, so the
     * iterator is never used after the list changes.
     */
    public static void removeTask(Feed feed) {
        try{
            LinkedList<UploadManager.IUploadTask> tasks = UploadManager.getInstance().getQueue();
            Iterator<UploadManager.IUploadTask> i = tasks.iterator();
            UploadManager.IUploadTask task;
            while (i.hasNext()) {
                task = i.next();
                if (!(task instanceof FeedPicUploadTask)) continue;
                if (((FeedPicUploadTask) task).getFeed().getId().equals(feed.getId())) {
                    ((FeedPicUploadTask) task).cancel();
                    tasks.remove(task);
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void cancel() {
        cancelled = true;
        // filePath is still null if this is called before the background write has run; that
        // write then skips a cancelled task.
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    private String joinPicKeys() {
        // Each UploadTask supplies its pic through getAppendString, and a comma is the separator.
        return Handler_String.appendString(uploadTasks, ",");
    }


    @Override
    public UploadManager.IUploadTask start() {
        feed.setPost_status(1);
        uploadImageThenPost();
        return this;
    }

    @Override
    public void resume() {
        // Writes the file again if the first write has not completed, then announces the posting
        // status before uploading.
        if (!saved) {
            new FeedFileWriteTask().execute(new Void[0]);
        }
        feed.setPost_status(1);
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.TYPE_UPLOAD_FEED_IMAGE_TASK, feed);
        uploadImageThenPost();
    }

    /**
     * Raw AsyncTask: the write runs in doInBackground, and markSaved runs on the main thread
     * afterwards.
     */
    private class FeedFileWriteTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object o) {
            markSaved((Void) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return writeFeedFile((Void[]) params);
        }

        protected Void writeFeedFile(Void... v) {
            if (cancelled) {
                return null;
            }
            // The file name is the creation time, which CacheLoadTask parses as a long to order
            // the restored tasks.
            filePath = feedCacheDir + File.separator + feed.getCreated_at();
            try {
                String jsonBody = JsonUtil.toJson(feed);
                Handler_File.writeFile(filePath, jsonBody, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void markSaved(Void v) {
            super.onPostExecute(v);
            saved = true;
            uploading = true;
        }
    }

    @Override
    public boolean isUploading() {
        return uploading;
    }

    @Override
    public void finish() {
        UploadManager.getInstance().advanceQueue();
    }

    @Override
    public void retryOnNetwork() {
        // Rotates the queue only when an active network is available; otherwise it does nothing.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            UploadManager.getInstance().advanceAfterFailure();
        }

    }

    private String getTopicNames(){
        // Returns null when there are no topics, or a JSON array of topic names.
        String topicsStr = null;
        if(AndroidUtils.isEmpty(feed.getTopic_info())) return null;
        ArrayList<String> names = new ArrayList<String>();
        for(Topic topic : feed.getTopic_info()){
            names.add(topic.getName());
        }
        topicsStr = JsonUtil.toJson(names);
        return topicsStr;
    }


}
