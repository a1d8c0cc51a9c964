/*
 * Topic detail payload that combines the Topic itself, its Feed list and its ThingTab tabs. The
 * getters return the stored lists directly, so caller changes affect this object, and any part
 * that was never set is null.
 */
package com.ixronix.lucky.bean.topic;

import com.common.model.BaseContact;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.thing.ThingTab;

import java.util.ArrayList;

/**
 * 话题信息
 */
public class TopicInfo extends BaseContact{
    private Topic info;
    private ArrayList<Feed> feeds;
    private ArrayList<ThingTab> tab;

    public ArrayList<ThingTab> getTab() {
        return tab;
    }

    public void setTab(ArrayList<ThingTab> tab) {
        this.tab = tab;
    }

    public Topic getInfo() {
        return info;
    }

    public void setInfo(Topic info) {
        this.info = info;
    }

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }

    public void setFeeds(ArrayList<Feed> feeds) {
        this.feeds = feeds;
    }
}
