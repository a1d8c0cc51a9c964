/*
 * Represents one feed post with its text, annotation lists, media, counts, author and publishing
 * state. Its identity comes from getActivity_id, which falls back to the inherited id when
 * activity_id is empty. equals compares that string, and hashCode parses it as a long. post_status
 * drives success, uploading and failed. origin_activity nests another Feed, and mCollapsed starts
 * true.
 */
package com.ixronix.lucky.bean.feed;

import android.text.TextUtils;

import com.common.model.BaseContact;
import com.common.util.LogUtil;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.topic.Topic;

import java.util.ArrayList;

public class Feed extends BaseContact
    {
        private String content;
        public ArrayList<AtModel> at_info;
        public ArrayList<UrlModel> url_info;
        public float distance;

        public ArrayList<Topic> topic_info;

        public int relay_count;
        public int comment_count;
        public int like_count;
        public String pos;
        public long created_at;
        public MUser user;
        public ArrayList<FeedPicture> image;
        public Sound sound;

        public ArrayList<String> keyword_info;//关键词
        private ArrayList<FeedAd> recommend_sound;//推荐音乐

        private String activity_id;

        private int publish_method;

        public Mv mv;
        public Feed origin_activity;
        public int source;
        private int is_local_pic;
        private int post_status;// 发布状态: 0 成功, 1 发布中, 2 失败
        private int progress;

        public int is_like;
        private int label_type;
        private String label_image;
        public int divider_distance;

        /**
         * A new Feed reports isCollapsed() as true until setCollapsed(false) is called.
         */
        private boolean mCollapsed=true;// 折叠状态

        private String origin_content;//原来内容
        public String state_hint;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        /**
         * Returns the raw int flag; callers compare its value themselves.
         */
        public int is_local_pic() {
            return is_local_pic;
        }

        public void setIs_local_pic(int is_local_pic) {
            this.is_local_pic = is_local_pic;
        }

        public int getPost_status() {
            return post_status;
        }

        public void setPost_status(int post_status) {
            this.post_status = post_status;
        }

        public ArrayList<FeedAd> getRecommend_sound() {
            return recommend_sound;
        }

        public void setRecommend_sound(ArrayList<FeedAd> recommend_sound) {
            this.recommend_sound = recommend_sound;
        }

        public String getActivity_id() {
            // Falls back to the inherited id field when activity_id is null or empty; for example,
            // activity_id "" with id "42" returns "42". equals and hashCode both rely on this
            // value.
            return TextUtils.isEmpty(activity_id) ? id : activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public int getPublish_method() {
            return publish_method;
        }

        public void setPublish_method(int publish_method) {
            this.publish_method = publish_method;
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

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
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

        public ArrayList<FeedPicture> getImage() {
            return image;
        }

        public void setImage(ArrayList<FeedPicture> image) {
            this.image = image;
        }

        public Sound getSound() {
            return sound;
        }

        public void setSound(Sound sound) {
            this.sound = sound;
        }

        public Mv getMv() {
            return mv;
        }

        public void setMv(Mv mv) {
            this.mv = mv;
        }

        public Feed getOrigin_activity() {
            return origin_activity;
        }

        public void setOrigin_activity(Feed origin_activity) {
            this.origin_activity = origin_activity;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getLabel_type() {
            return label_type;
        }

        public void setLabel_type(int label_type) {
            this.label_type = label_type;
        }

        public String getLabel_image() {
            return label_image;
        }

        public void setLabel_image(String label_image) {
            this.label_image = label_image;
        }

        public ArrayList<String> getKeyword_info() {
            return keyword_info;
        }

        public void setKeyword_info(ArrayList<String> keyword_info) {
            this.keyword_info = keyword_info;
        }

        public boolean isFromEcho() {
            // Only the value 1 counts; every other source value, including the default 0, gives
            // false.
            return source == 1;
        }

        public boolean success() {
            // A Feed built without setting post_status keeps the default 0 and so reports success.
            return post_status == 0;
        }

        public boolean uploading() {
            // Values 1 and 2 mean uploading and failed; any other value, for example 3, makes
            // success, uploading and failed all return false.
            return post_status == 1;
        }

        public boolean failed() {
            return post_status == 2;
        }

        public String plainContent;

        public boolean isCollapsed() {
            return mCollapsed;
        }

        public void setCollapsed(boolean b) {
            mCollapsed=b;
        }

        public String getOrigin_content() {
            return origin_content;
        }

        public void setOrigin_content(String origin_content) {
            this.origin_content = origin_content;
        }

        public int getDivider_distance() {
            return divider_distance;
        }

        public void setDivider_distance(int mDistance) {
            this.divider_distance=mDistance;
        }

        /**
         * Builds the hash from getActivity_id parsed as a long and cut down to an int. Equal
         * activity ids always give equal hashes, so the hash agrees with equals.
         */
        @Override
        public int hashCode() {

            long id=0;
            try
            {
                // Long.valueOf throws NumberFormatException on null, empty or non-numeric input;
                // the catch logs it and leaves id at 0, so all such feeds hash to 0.
                id=Long.valueOf(getActivity_id());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logError("Feed","Long.valueOf(getActivity_id()) error");
            }
            // The narrowing cast keeps the low 32 bits; for example, "4294967297" (2^32 + 1)
            // hashes to 1, the same as "1".
            return  (int)id;
        }

        @Override
        public boolean equals(Object o) {
            boolean ret=false;
            // Requires the exact same class rather than instanceof, so a subclass instance never
            // equals a plain Feed.
            if(o!=null&&getClass()==o.getClass())
            {
                // The reference shortcut runs only after the null and class checks have passed.
                if (this == o) return true;

                Feed other=(Feed)o;
                String id=getActivity_id();
                String otherId=other.getActivity_id();
                // A null id makes this false, so a feed whose getActivity_id is null equals only
                // itself, through the reference check above.
                ret=id!=null && id.equals(otherId);
            }

            return ret;
        }
    }
