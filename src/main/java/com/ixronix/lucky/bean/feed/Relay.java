/*
 * Holds one relay entry: activity_id, text content, lists of mentions, urls, topics and keywords,
 * relay and like counts, creation time and author. getContentString hands the content and the four
 * lists to AtUtils.buildSpannableString with the caller's BaseView to build display text, the same
 * call Comment makes. Unlike Feed.getActivity_id, getActivity_id here returns activity_id exactly
 * as stored, with no fallback to another id.
 */
package com.ixronix.lucky.bean.feed;

import android.text.SpannableString;

import com.common.base.BaseView;
import com.common.model.BaseContact;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.utils.AtUtils;

import java.util.ArrayList;

/**
 * 转播实体
 */

public class Relay extends BaseContact
{
    private String activity_id;
    private String content;
    private ArrayList<AtModel> at_info;
    private ArrayList<UrlModel> url_info;
    private ArrayList<Topic> topic_info;
    private ArrayList<String> keyword_info;//关键词

    private int relay_count;
    private int like_count;
    private long created_at;
    private MUser user;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<AtModel> getAt_info() {
        return at_info;
    }

    public void setAt_info(ArrayList<AtModel> at_info) {
        this.at_info = at_info;
    }

    public ArrayList<UrlModel> getUrl_info() {
        return url_info;
    }

    public void setUrl_info(ArrayList<UrlModel> url_info) {
        this.url_info = url_info;
    }

    public ArrayList<Topic> getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(ArrayList<Topic> topic_info) {
        this.topic_info = topic_info;
    }

    public int getRelay_count() {
        return relay_count;
    }

    public void setRelay_count(int relay_count) {
        this.relay_count = relay_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public MUser getUser() {
        return user;
    }

    public void setUser(MUser user) {
        this.user = user;
    }

    public SpannableString getContentString(BaseView baseView) {
        // The lists go in the order url, at, topic, keyword, followed by content; any field never
        // set is passed as null.
        return AtUtils.buildSpannableString(baseView,url_info, at_info, topic_info,keyword_info, content);
    }

    /**
     * Returns null or an empty string as stored; nothing is substituted.
     */
    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }


    public ArrayList<String> getKeyword_info() {
        return keyword_info;
    }

    public void setKeyword_info(ArrayList<String> keyword_info) {
        this.keyword_info = keyword_info;
    }
}
