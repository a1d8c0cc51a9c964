/*
 * Builds a new local Feed for the current user and city from the composed text, pictures,
 * mentions, links and topics. The feed is marked as posting (status 1), with local pictures and
 * zero distance.
 */
package com.ixronix.lucky.job;

import com.core.account.AccountManager;
import com.ixronix.lucky.bean.feed.AtModel;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.FeedPicture;
import com.ixronix.lucky.bean.feed.UrlModel;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.utils.BaiduLocationManager;

import java.util.ArrayList;

public class FeedFactory {
    public static Feed createFeed(String content, String source, ArrayList<FeedPicture> images, ArrayList<AtModel> atInfo, ArrayList<UrlModel> urlInfo, ArrayList<Topic> topicInfo) {
        // Current milliseconds times 1000 serve as id, activity id and creation time alike: 1,234
        // ms gives 1,234,000.
        long now = System.currentTimeMillis() * 1000;
        Feed feed = new Feed();
        feed.setId(String.valueOf(now));
        feed.setActivity_id(String.valueOf(now));
        feed.setPost_status(1);
        feed.setCreated_at(now);
        // Posting code sends plainContent to the server, while the source string goes into
        // content.
        feed.plainContent = content;
        feed.setContent(source);
        feed.setImage(images);
        feed.setAt_info(atInfo);
        feed.setUrl_info(urlInfo);
        feed.setTopic_info(topicInfo);
        feed.setUser(AccountManager.getUser());
        feed.setPos(BaiduLocationManager.getCity());
        feed.setDistance(0);
        feed.setIs_local_pic(1);
        return feed;
    }
}
