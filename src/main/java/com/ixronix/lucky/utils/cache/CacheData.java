package com.ixronix.lucky.utils.cache;

import java.util.List;

/**
 * 缓存数据
 * 
 */
public class CacheData<T> {

    /**
     * 一天的毫秒数
     */
    public static final int DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * 版本号
     */
    private int version;
    /**
     * 缓存的时间（毫秒）
     */
    private long timestamp;
    /**
     * 缓存有效期（毫秒）
     */
    private int maxAge;
    /**
     * 数据
     */
    private T data;

    /**
     * List payload; DataCacheManager only keeps a disk-loaded entry in memory when this list is
     * non-empty.
     */
    private List<T> items;

    /**
     * Takes a raw List, so the element type is not checked here; timestamp and maxAge start at 0.
     */
    public CacheData(int version, List items) {
        this.version = version;
        this.items = items;
    }

    /**
     * 获取版本号
     * 
     * @return 版本号
     */
    public int getVersion() {
        return version;
    }

    /**
     * 设置版本号
     * 
     * @param version
     *            待设置的版本号
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 获取缓存的时间
     * 
     * @return 缓存的时间（毫秒）
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置缓存的时间
     * 
     * @param timestamp
     *            待设置的缓存时间(毫秒)
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 获取缓存有效期长度
     * 
     * @return 缓存有效期长度（毫秒）
     */
    public int getMaxAge() {
        return maxAge;
    }

    /**
     * 设置缓存有效期长度
     * 
     * @param maxAge
     *            待设置的缓存有效期长度（毫秒）
     */
    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * 获取缓存数据
     * 
     * @return 泛型类型:缓存的数据 / null
     */
    public T getData() {
        return data;
    }

    /**
     * 设置缓存数据
     * 
     * @param data
     *            待设置的缓存数据
     */
    public void setData(T data) {
        this.data = data;
    }

    /**
     * 获取缓存的数据集
     * 
     * @return 泛型对象列表
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 设置缓存的数据集
     * 
     * @param items
     *            待设置的数据集
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * 判断是否为新鲜的缓存数据
     * 
     * @return true:新鲜的缓存数据 / false:不新鲜的缓存数据
     */
    public boolean isFresh() {
        // Fresh while the age is at most maxAge, boundary included. Example: timestamp 1000,
        // maxAge 500, now 1500 gives true and now 1501 gives false. With the default maxAge of 0,
        // only an entry stamped in the same millisecond counts as fresh.
        return System.currentTimeMillis() - timestamp <= maxAge;
    }
}
