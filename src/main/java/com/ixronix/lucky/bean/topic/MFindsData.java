/*
 * Read-only page holder pairing the topic strip with the feed list; either list may be null, since
 * nothing here initialises them.
 */
package com.ixronix.lucky.bean.topic;

import com.ixronix.lucky.bean.feed.Feed;

import java.util.ArrayList;

/**
 * One page of the discover screen: the topic strip and the feeds of the chosen tab.
 */
public class MFindsData {
    private ArrayList<Topic> topics;
    private ArrayList<Feed> feeds;

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }
}
