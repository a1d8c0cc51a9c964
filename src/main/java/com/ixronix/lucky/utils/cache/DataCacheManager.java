/*
 * Keeps keyed objects in a small in-memory map and mirrors each one to a JSON backup file, then
 * reads them back asynchronously. put stores in memory at once, evicts the oldest key once more
 * than ten are held, and queues the file write on the thread pool. loadAsync runs on the pool,
 * tries memory first and falls back to the backup file, and hands results over through a Handler
 * on the main looper. Memory and disk share the key, which FileCacheManager.getBackupPath turns
 * into the file name.
 */
package com.ixronix.lucky.utils.cache;

import android.content.Context;
import android.os.Handler;

import com.android.pc.util.Handler_File;
import com.common.util.AndroidUtils;
import com.common.util.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.ixronix.lucky.utils.LuckyManager;
import com.ixronix.lucky.utils.ThreadPoolManager;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 数据缓存管理器
 * 
 */
public class DataCacheManager extends LuckyManager {
    private static final String TAG = "DataCacheManager";

    /**
     * Created lazily by getInstance, whose synchronized modifier keeps two threads from building
     * separate instances.
     */
    private static DataCacheManager instance;

    private Map<String, Object> memoryCache;
    /**
     * Keys ordered from least to most recently stored; the head is the one evicted, and storing a
     * key again moves it to the tail.
     */
    private ConcurrentLinkedQueue<String> recentKeys;
    private int maxMemoryEntries = 10;

    private DataCacheManager() {
        memoryCache = new Hashtable<String, Object>();
        recentKeys = new ConcurrentLinkedQueue<>();
    }

    public static synchronized DataCacheManager getInstance() {
        if (instance == null) {
            instance = new DataCacheManager();
        }
        return instance;
    }

    /**
     * 保存到内存或磁盘中
     * 
     * @param key
     *            key
     * @param obj
     *            保存的类型 obj null:删除key对应的数据
     */
    public synchronized void put(String key, Object obj) {
        if (null == key) {
            return;
        }
        if (null == obj) {
            // A null value clears only the memory entry; the backup file stays on disk.
            remove(key);
            return;
        }

        // 内存存储
        recentKeys.remove(key);
        // Removing before adding moves an existing key to the tail, so putting it again never
        // grows the queue. Example with the limit of 10: after ten distinct keys, an eleventh
        // makes the size 11, and the head, the first key stored, is polled and dropped from the
        // map.
        recentKeys.add(key);
        memoryCache.put(key, obj);
        if (recentKeys.size() > maxMemoryEntries) {
            memoryCache.remove(recentKeys.poll());
        }

        // 本地存储
        try {
            // The try only covers handing the task to the pool; errors while writing are caught
            // inside the task itself.
            saveToFile(key, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveToFile(final String key, final Object obj) throws Exception {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The object is turned into JSON when the task runs, not when put returns, and
                    // the file is overwritten rather than appended to (append flag false).
                    String content = JsonUtil.toJson(obj);
                    String filePath = FileCacheManager.getBackupPath(key);
                    Handler_File.writeFile(filePath, content, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 异步加载
     * 
     * @param context
     *            context
     * @param key
     *            key
     * @param type
     *            type
     * @param cb
     *            回调
     */
    public <T> void loadAsync(final Context context, final String key, final TypeToken<CacheData<T>> type,
            final CacheCallBack cb) {
        if (key == null)
            return;

        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // 先从内存中取
                CacheData<T> modelCache = (CacheData<T>) memoryCache.get(key);
                if (null == modelCache) {
                    // 再从本地取
                    String filePath = FileCacheManager.getBackupPath(key);
                    // With no backup path the call ends without invoking the callback; the same
                    // holds for a missing file or a parse failure, so callers can't count on
                    // onLoaded firing.
                    if (null == filePath)
                        return;

                    byte[] bytes = Handler_File.getBytes(filePath);
                    if (null == bytes) {
                        // No readable file: any memory entry for the key is dropped as well.
                        remove(key);
                        return;
                    }

                    CacheData<T> data = null;
                    try {
                        data = JsonUtil.fromJson(new String(bytes), type);
                    } catch (Exception e) {
                    }

                    if (null != data) {
                        // Only data with a non-empty item list is promoted into memory; data with
                        // an empty list is still passed to the callback.
                        if (!AndroidUtils.isEmpty(data.getItems())) {
                            // 更新内存存储
                            recentKeys.remove(key);
                            recentKeys.add(key);
                            memoryCache.put(key, data);
                        }
                        final CacheData<T> data2 = data;
                        // Posting to the main looper of the given context makes onLoaded run on
                        // the UI thread, whichever branch produced the data.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (cb != null) {
                                    cb.onLoaded(data2);
                                }
                            }
                        });
                    }
                } else {
                    // 在主线程返回内存中的结果
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onLoaded(modelCache);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the key from memory and from the recency queue; the backup file remains, so a later
     * loadAsync can read it again.
     */
    public void remove(String key) {
        if (key != null) {
            recentKeys.remove(key);
            memoryCache.remove(key);
        }
    }

    /**
     * 清除内存
     */
    public void clearMemory() {
        // Backup files are left on disk, so later loads fall back to them.
        memoryCache.clear();
    }

    @Override
    public void release() {

    }
}
