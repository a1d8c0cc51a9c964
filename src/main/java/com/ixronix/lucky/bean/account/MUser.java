/*
 * Carries one user's data as read from server replies. The public profile fields are read and
 * written directly. The relation flags, counts and account fields are private and have getters,
 * and only some of them have setters. The int flags hold 1 for yes: isFriend and hasShareApp turn
 * that into a boolean, while the other flags are returned as raw ints.
 */
package com.ixronix.lucky.bean.account;

import com.common.base.AppContext;
import com.common.model.BaseContact;
import com.ixronix.echo.data.model.account.MAccount;
import com.ixronix.lucky.R;

import java.util.ArrayList;

/**
 * The app's user: the profile, the follow and friend state towards the current user, the counts,
 * and for the logged-in user the session token and the IM client id.
 */
public class MUser extends BaseContact {
    public String name;
    public String avatar;
    public int sex;
    public int age;
    public String constellation;
    public String intro;
    public String birthday;
    public String pos;
    public String approve_title;
    /**
     * The text of the comment or mention a feed-notice push is about.
     */
    private String content;
    /**
     * Public, yet also exposed through getIs_blocked, which returns the raw int with no
     * conversion.
     */
    public int is_blocked;
    /**
     * is_follow and is_followed can be changed locally through their setters. isFriend reads only
     * is_friend, never these two.
     */
    private int is_follow;
    private int is_followed;
    private int is_friend;
    /**
     * The user's echo id and echo account are returned exactly as stored, with no lookup between
     * them.
     */
    private long echo_user_id;
    private MAccount echo_user;
    /**
     * need_complete_info and password_is_set are returned as raw ints through their getters, while
     * has_shared_app is read only as a boolean.
     */
    private int need_complete_info;
    private int password_is_set;
    private int has_shared_app;
    private int has_posted_thing;
    private String tk;
    private String client_id;
    private int following_count;
    private int followed_count;
    private int activity_count;
    private ArrayList<UserPic> images;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * "yyyy-MM-dd"
     */
    public String getBirthday() {
        return birthday;
    }

    public String getContent() {
        return content;
    }

    public String getPos() {
        return pos;
    }

    public int getIs_blocked() {
        return is_blocked;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    /**
     * Only the value 1 counts; 0 or any other value reads as not a friend.
     */
    public boolean isFriend() {
        return is_friend == 1;
    }

    public long getEcho_user_id() {
        return echo_user_id;
    }

    public MAccount getEcho_user() {
        return echo_user;
    }

    public int getNeed_complete_info() {
        return need_complete_info;
    }

    public int getPassword_is_set() {
        return password_is_set;
    }

    /**
     * True only for 1; every other stored value reads as false.
     */
    public boolean hasShareApp() {
        return has_shared_app == 1;
    }

    public void setHas_shared_app(int has_shared_app) {
        this.has_shared_app = has_shared_app;
    }

    public void setHas_posted_thing(int has_posted_thing) {
        this.has_posted_thing = has_posted_thing;
    }

    public String getTk() {
        return tk;
    }

    public String getClient_id() {
        return client_id;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public int getFollowed_count() {
        return followed_count;
    }

    public int getActivity_count() {
        return activity_count;
    }

    public ArrayList<UserPic> getImages() {
        return images;
    }

    /**
     * Delegates to getSexString with this user's own sex value.
     */
    public String getSexText() {
        return getSexString(sex);
    }

    /**
     * 1 is male; any other value is female, as the user lists show it.
     */
    public static String getSexString(int sex) {
        // The string is read through AppContext.instance, so that instance must already be set
        // when this runs.
        return AppContext.instance.getString(sex == 1 ? R.string.male : R.string.female);
    }
}
