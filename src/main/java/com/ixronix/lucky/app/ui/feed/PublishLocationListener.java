/*
 * Holds a publish request until the location manager reports a change. The city name, district
 * name and three lists captured at creation are then passed unchanged to the owning publish
 * listener's publish method each time onLocationChanged fires. The listener has no state of its
 * own besides these captured arguments.
 */
package com.ixronix.lucky.app.ui.feed;

import com.ixronix.lucky.utils.BaiduLocationManager;

import java.util.ArrayList;

final class PublishLocationListener implements BaiduLocationManager.ILocationChangeListener {

    private final LuckyPublishActivity.PublishListener owner;

    private final String cityName;

    private final String districtName;

    /**
     * The three lists are stored by reference, so anything the caller adds to or removes from them
     * before the location arrives shows up in what gets published.
     */
    private final ArrayList items;

    private final ArrayList keys;

    private final ArrayList values;

    private PublishLocationListener(LuckyPublishActivity.PublishListener publishListener, String cityName, String districtName, ArrayList items, ArrayList keys, ArrayList values) {
        owner = publishListener;
        this.cityName = cityName;
        this.districtName = districtName;
        this.items = items;
        this.keys = keys;
        this.values = values;
    }

    public static BaiduLocationManager.ILocationChangeListener create(LuckyPublishActivity.PublishListener publishListener, String cityName, String districtName, ArrayList items, ArrayList keys, ArrayList values) {
        return new PublishLocationListener(publishListener, cityName, districtName, items, keys, values);
    }

    @Override
    public void onLocationChanged() {
        owner.publish(cityName, districtName, items, keys, values);
    }
}
