/*
 * Adapts the cache loader's callback to the feed fragment: when cached data has finished loading,
 * it goes straight to restoreCache on the fragment held since creation.
 */
package com.ixronix.lucky.app.ui.feed;

import com.ixronix.lucky.utils.cache.CacheCallBack;
import com.ixronix.lucky.utils.cache.CacheData;

final class FeedCacheCallback implements CacheCallBack {

    private final BaseFeedFragment fragment;

    private FeedCacheCallback(BaseFeedFragment baseFeedFragment) {
        this.fragment = baseFeedFragment;
    }

    public static CacheCallBack create(BaseFeedFragment baseFeedFragment) {
        return new FeedCacheCallback(baseFeedFragment);
    }


    @Override
    public void onLoaded(CacheData cacheData) {
        fragment.restoreCache(cacheData);
    }
}
