/*
 * Holds one comment as fields: type, obj_id, text content, lists of mentions, urls, topics and
 * keywords, counts, creation time, author and an optional replied_comment. Its one piece of logic,
 * getContentString, passes the text and the four annotation lists to AtUtils.buildSpannableString
 * together with the caller's BaseView to produce display text. replied_comment nests another
 * Comment of the same shape, so a chain of replies can be walked by following it until it is null.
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
 * 评论
 */

public class Comment extends BaseContact
{
    private int type;
    private String obj_id;
    private String content;
    private ArrayList<AtModel> at_info;
    private ArrayList<UrlModel> url_info;

    public ArrayList<String> getKeyword_info() {
        return keyword_info;
    }

    public void setKeyword_info(ArrayList<String> keyword_info) {
        this.keyword_info = keyword_info;
    }

    public Comment getReplied_comment() {
        return replied_comment;
    }

    public void setReplied_comment(Comment replied_comment) {
        this.replied_comment = replied_comment;
    }

    private ArrayList<Topic> topic_info;
    private int relay_count;
    private int like_count;
    private long created_at;
    private MUser user;

    private ArrayList<String> keyword_info;//关键词

    /**
     * Public and also reachable through its getter and setter; it holds the comment this one
     * answers, or null.
     */
    public Comment replied_comment;// 被回复的comment


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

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
        // The arguments go in this order: url, at, topic and keyword lists, then content. Any list
        // that was never set is passed as null.
        return AtUtils.buildSpannableString(baseView,url_info, at_info, topic_info,keyword_info, content);
    }
}
