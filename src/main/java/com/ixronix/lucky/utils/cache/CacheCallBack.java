package com.ixronix.lucky.utils.cache;

/**
 * 加载/回调结果接口类
 * 
 * @param <T>
 *            需要加载(回调)的数据类型
 */
public interface CacheCallBack<T extends CacheData> {
    /**
     * Called with the loaded cache entry; DataCacheManager always invokes it on the main thread.
     */
    public abstract void onLoaded(T data);
}
