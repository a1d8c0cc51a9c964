/*
 * Holds two lists with no setters or constructor. Each getter returns the stored list itself, and
 * a list that was never filled stays null.
 */
package com.ixronix.lucky.bean.feed;

import com.ixronix.lucky.bean.other.BannerModel;

import java.util.ArrayList;

/**
 * One page of the feed list; the first page also carries the banners.
 */
public class FeedWrapper {
    private ArrayList<Feed> feeds;
    private ArrayList<BannerModel> banners;

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }

    public ArrayList<BannerModel> getBanners() {
        return banners;
    }
}
