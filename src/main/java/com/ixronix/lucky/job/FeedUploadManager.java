/*
 * Keeps the feeds being posted in memory, newest first, and mirrors each one to a JSON file named
 * by feed id in the account's feed cache directory. addFeed puts a feed at the front, starts
 * posting and saves the file on the io scheduler. postFeed checks the network and uploads the
 * first picture, scaling its progress to 90. submitFeed then composes the feed, and
 * FeedPostCallback either removes the feed or saves it as failed. loadFeeds rebuilds the list from
 * the files, keeping live entries, and sorts it newest first.
 */
package com.ixronix.lucky.job;

import android.os.AsyncTask;
import android.os.HandlerThread;

import com.android.pc.util.Handler_File;
import com.android.pc.util.Handler_Network;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.utils.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeedUploadManager {
    /**
     * Picture upload fills progress from 0 to 90. A text-only feed jumps straight to 90 before
     * submitting.
     */
    private static final int PROGRESS_SUBMITTING = 90;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_FAILED = 2;

    /**
     * Replaced as a whole by sortAndDeliver, so callers of getFeeds may hold a list that is no
     * longer current.
     */
    private List<Feed> feeds = new ArrayList<Feed>();
    /**
     * Holds the last value from resolveCacheDir. removeFeed reads this field without resolving it
     * again.
     */
    public static String cacheDir;

    private FeedUploadManager() {
    }

    /**
     * The holder creates the singleton on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class FeedUploadManagerHolder {
        private static FeedUploadManager instance = new FeedUploadManager();
    }

    public static FeedUploadManager getInstance() {
        return FeedUploadManagerHolder.instance;
    }

    public void initCacheDir() {
        resolveCacheDir();
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    /**
     * Recomputes the path on each call, so it follows the current account's directory, and stores
     * it in cacheDir.
     */
    public static String resolveCacheDir() {
        return cacheDir = UploadManager.getCacheDir() + "/feed";
    }

    public void addFeed(Feed feed) {
        // Inserting at index 0 keeps the newest feed first. The file write runs on the io
        // scheduler, and its subscribe has no handlers.
        feeds.add(0, feed);
        postFeed(feed);
        Observable.create(FeedSaveAction.create(feed)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    static void writeFeedOnAdd(Feed feed, Object created_at) {
        // The second argument is the Rx subscriber and is not read. Files are named by id, so a
        // later save overwrites the same file.
        String filePath = FeedUploadManager.resolveCacheDir() + File.separator + feed.getId();
        try {
            String jsonBody = JsonUtil.toJson(feed);
            Handler_File.writeFile(filePath, jsonBody, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveFeed(Feed feed) {
        Observable.create(FeedStoreAction.create(feed)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    static void writeFeedOnSave(Feed feed, Object created_at) {
        // Writes to the same file as writeFeedOnAdd; saveFeed uses it after a failure.
        String filePath = FeedUploadManager.resolveCacheDir() + File.separator + feed.getId();
        try {
            String jsonBody = JsonUtil.toJson(feed);
            Handler_File.writeFile(filePath, jsonBody, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Deprecated
    private class FeedFileSaveTask extends AsyncTask<Feed, Integer, Void> {

        @Override
        protected Void doInBackground(Feed... params) {
            return saveFeedInBackground(params);
        }

        protected Void saveFeedInBackground(Feed... feeds) {
            // Writes only the first given feed, into the stored cacheDir.
            String filePath = cacheDir + File.separator + feeds[0].getId();
            try {
                String jsonBody = JsonUtil.toJson(feeds[0]);
                Handler_File.writeFile(filePath, jsonBody, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public void postFeed(final Feed feed) {
        // Without a network the feed fails at once with the network hint. FEED_POST_START is still
        // posted, but the file is not saved here.
        if (!Handler_Network.isNetworkAvailable(AppContext.instance)) {
            feed.setPost_status(STATUS_FAILED);
            feed.state_hint = AndroidUtils.getString(R.string.net_error);
            LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.FEED_POST_START, feed);
            return;
        }

        feed.setPost_status(STATUS_UPLOADING);
        feed.state_hint = AndroidUtils.getString(R.string.uploading);
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.FEED_POST_START, feed);
        if (AndroidUtils.isEmpty(feed.getImage())) {
            feed.setPost_status(STATUS_UPLOADING);
            feed.setProgress(PROGRESS_SUBMITTING);
            LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.FEED_POST_PROGRESSING, feed);
            submitFeed(feed, null);
            return;
        }

        final UploadUtil.QiniuUploadListener listener = new UploadUtil.QiniuUploadListener() {
            @Override
            public void onProgress(long current, long total) {
                feed.setPost_status(STATUS_UPLOADING);
                // Multiplying before dividing keeps precision: 512 of 1024 bytes gives 512*90/1024
                // = 45.
                feed.setProgress((int) (current * PROGRESS_SUBMITTING / total));
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.FEED_POST_PROGRESSING, feed);
                LogUtil.debug("FeedUploadManager", "progress = " + feed.getProgress());
            }


            @Override
            public void onSuccess(String key) {
                submitFeed(feed, key);
            }

            @Override
            public void onFailure() {
                feed.setPost_status(STATUS_FAILED);
                feed.setProgress(0);
                feed.state_hint = AndroidUtils.getString(R.string.pic_upload_failed);
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.FEED_POST_FAILED, feed);
                // The saved file carries the failed state so the feed can be restored.
                saveFeed(feed);
            }
        };
        UploadUtil.uploadPicture(feed.getImage().get(0).getUrl(), listener);
    }

    private void submitFeed(final Feed feed, String key) {
        // A feed no longer in the list (removed, or dropped when the list was replaced) is not
        // submitted; contains uses equals.
        if (!feeds.contains(feed)) return;
        new ApiFeed(String.valueOf(feed.getCreated_at())).composeFeed(new FeedPostCallback(this, feed),
                feed.plainContent, key, null, 0, 0, 0, 0, getTopicNames(feed));
    }

    /**
     * Removes only the first feed whose id matches ignoring case. The file is deleted even when no
     * feed matched.
     */
    public void removeFeed(Feed f) {
        if (!AndroidUtils.isEmpty(feeds)) {
            Iterator<Feed> i = feeds.iterator();
            while (i.hasNext()) {
                if (i.next().getId().equalsIgnoreCase(f.getId())) {
                    i.remove();
                    break;
                }
            }
        }
        String filePath = cacheDir + File.separator + f.getId();
        new File(filePath).delete();
    }

    private String getTopicNames(Feed feed){
        String topicsStr = null;
        if(AndroidUtils.isEmpty(feed.getTopic_info())) return null;
        ArrayList<String> names = new ArrayList<String>();
        for(Topic topic : feed.getTopic_info()){
            names.add(topic.getName());
        }
        topicsStr = JsonUtil.toJson(names);
        return topicsStr;
    }

    public void loadFeeds(final Action1<List<Feed>> deliveryTarget) {
        File dir = new File(resolveCacheDir());
        File[] files = dir.listFiles();
        // With no files the method returns without calling deliveryTarget.
        if (files == null || 0 == files.length) {
            return;
        }
        // Files are read on the io scheduler, and the sorted list is delivered on the main thread.
        Observable.from(files).map(file -> readFeedFile(file)).filter(feed -> feed != null).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> sortAndDeliver(deliveryTarget, list));
    }

    static Feed readFeedFile(File file) {
        byte[] buffer = Handler_File.getBytes(file.getAbsolutePath());
        Feed feed = null;
        try {
            feed = JsonUtil.fromJson(new String(buffer), Feed.class);
            // Every restored feed comes back as failed with the upload-fail hint and zero
            // progress.
            feed.setPost_status(STATUS_FAILED);
            feed.state_hint = AndroidUtils.getString(R.string.upload_fail);
            feed.setProgress(0);
        } catch (Exception e) {
            // Unreadable files give null; loadFeeds leaves them out.
            feed = null;
        }
        return feed;
    }

    void sortAndDeliver(Action1<List<Feed>> callback, List<Feed> list) {
        // A feed still in memory (e.g. uploading) keeps its live state rather than the restored one.
        for (int i = 0; i < list.size(); i++) {
            int live = feeds.indexOf(list.get(i));
            if (live >= 0) list.set(i, feeds.get(live));
        }
        Collections.sort(list, (lhs, rhs) -> compareByCreated(lhs, rhs));
        // Feeds that exist only in memory, without a file, drop out when the list is replaced.
        feeds = list;
        callback.call(feeds);
    }

    static int compareByCreated(final Feed a, final Feed b) {
        // Newest first; equal times compare as 0, so the sort keeps their order.
        return Long.compare(b.getCreated_at(), a.getCreated_at());
    }

    static class SchedulerThread extends HandlerThread {
        SchedulerThread() {
            // A fixed-name HandlerThread at background priority; it is not started here.
            super("SchedulerSample-BackgroundThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    /**
     * Clears the shared singleton's list and forgets cacheDir until resolveCacheDir runs again.
     */
    public static void clearAll() {
        getInstance().feeds.clear();
        cacheDir = null;
    }



}
