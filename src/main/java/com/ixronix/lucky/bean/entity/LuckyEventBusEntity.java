/*
 * Carries an event type plus optional payloads through the default EventBus instance. A poster
 * builds an entity from an EventBusType and may attach one untyped tag, tags keyed by int and int
 * flags keyed by int. It then calls one of the post methods, and each of them hands the entity to
 * EventBus.getDefault(). Subscribers read the type through getEventBusType, which swaps null for
 * NULL, and read payloads back with the same int keys the poster used. Both keyed maps are created
 * on first write, so the getters have to cope with the maps not existing yet.
 */
package com.ixronix.lucky.bean.entity;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.android.pc.ioc.event.EventBus;
import com.common.model.BaseContact;

public class LuckyEventBusEntity extends BaseContact {
    /**
     * Can hold null when the constructor or setEventBusType receives null; read it through
     * getEventBusType so callers get NULL instead.
     */
    private EventBusType mEventBusType;

    private Object tag;

    /**
     * Stays null until the first setTag(int, Object); until then getTag(int) returns null for
     * every key.
     */
    private SparseArray<Object> mKeyedTags;

    /**
     * Stays null until the first setFlag call.
     */
    private SparseIntArray mKeyedFlags;

    /**
     * EventBus类型枚举
     */
    public enum EventBusType {
        NULL, REFRESH_CONV_LIST, NEW_MSG, PUBLISH_THINGS, REFRESH_FIND, LOCATION_CHANGE
        , REFRESH_FEED, FEED_DEL, TYPE_TIME_PER_MIN, REFRESH_USER
        , DEL_CONV, DEL_CONTACT, DEL_NEW_FRIEND_REQUEST, SQUARE_PUBLISH, SQUARE_LIKE
        , NOTIFICATION_COMMENT, NOTIFICATION_ALT_ME, NOTIFICATION_DISMISS, DISMISS_FOR_ZERO,
        NOTIFICATION_DECREASE_HOME_TIPS
        , ADD_FRIEND_REQUEST, PUSH_ACCEPT_FRIEND_REQUEST, FRIEND_CIRCLE, INCREASE_UNREAD_NUM
        , DECREASE_UNREAD_NUM, REFRESH_UNREAD_NUM, TYPE_VERSION, INIT_BIG_BITMAP_FINISH
        , SMALL_BITMAP_PROCESS_FINISH, CHANGE_FILTER_PROCESS_FINISH, ACCEPT_CLICKED
        , CLEAR_NEW_FRIEND_UNREAD_NUM, ADD_AGAIN_SUCCESS
        , DEL_CONTACT_SUCCESS, USER_TABLE_USER_INFO_CHANGED, CONTACT_TABLE_USER_INFO_CHANGED
        , CONV_TABLE_USER_INFO_CHANGED, NEW_FRIEND_TABLE_USER_INFO_CHANGED, PHONE_CONTACT_TABLE_USER_INFO_CHANGED
        , LOCATION_DATA_UPDATE, MEITU_TAKE_PHOTO, CLEAR_FRIEND_FEED

        , FEED_RELAY, FEED_COMMENT, FEED_LIKE

        , BIND_ECHO
        , UNBIND_ECHO, SCROLL_TO_TOP, DELETE_FRIEND_AFTER_UNFOLLOW, ADD_FRIEND_AFTER_FOLLOW, CHANGE_USER_FANS_OR_ATTENTION_COUNT
        , SHARE_SUCCESS, REFRESH_SQUARE_TAB_NOTICE, REMOVE_USER_PIC, PHONE_CONTACT_JOIN, MSG_RESEND, MSG_AUTO_RESEND
        , FEED_POST_START, FEED_POST_PROGRESSING, FEED_POST_FAILED, TYPE_UPLOAD_FEED_IMAGE_TASK, REMOVE_COMMENT,
        REFRESH_RADIO,
    }

    /**
     * 构造函数
     *
     * @param eventBusType EventBus类型
     */
    public LuckyEventBusEntity(EventBusType eventBusType) {
        this.mEventBusType = eventBusType;
    }

    /**
     * 返回EventBus类型(EventBus类型为null时返回NULL类型)
     *
     * @return EventBus类型
     */
    public EventBusType getEventBusType() {
        // Stores the replacement as well as returning it, so a null type becomes NULL on the first
        // read and a switch on the result never meets null.
        if (this.mEventBusType == null) {
            this.mEventBusType = EventBusType.NULL;
        }

        return this.mEventBusType;
    }

    /**
     * 设置EventBus类型
     *
     * @param eventBusModel EventBus类型
     */
    public void setEventBusType(EventBusType eventBusModel) {
        this.mEventBusType = eventBusModel;
    }

    /**
     * 返回tag对象
     *
     * @return tag对象
     */
    public Object getTag() {
        return this.tag;
    }

    /**
     * 设置tag对象
     *
     * @param tag tag对象
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 返回tag对象
     *
     * @param key tag的key
     * @return tag对象
     */
    public Object getTag(int key) {
        // Returns null both when no keyed tag has ever been set and when this key was never put.
        return this.mKeyedTags != null ? this.mKeyedTags.get(key) : null;
    }

    /**
     * 设置tag
     *
     * @param key tag的key值
     * @param tag tag对象
     */
    public void setTag(int key, Object tag) {
        if (this.mKeyedTags == null) {
            this.mKeyedTags = new SparseArray<Object>();
        }
        // put replaces any tag already stored under the same key.
        this.mKeyedTags.put(key, tag);
    }

    /**
     * 返回flag
     *
     * @param key flag的key值
     * @return flag值
     */
    public int getFlag(int key) {
        // Returns -1 only while no flag has been set at all; once the map exists, a missing key
        // reads as SparseIntArray's default of 0, so an unset key can read back as either -1 or 0.
        return this.mKeyedFlags != null ? this.mKeyedFlags.get(key) : -1;
    }

    /**
     * 设置flag
     *
     * @param key  flag的key值
     * @param flag flag值
     */
    public void setFlag(int key, int flag) {
        if (this.mKeyedFlags == null) {
            this.mKeyedFlags = new SparseIntArray();
        }
        this.mKeyedFlags.put(key, flag);
    }

    /**
     * 投送EventBus通知
     *
     * @param eventBusType EventBus类型
     */
    public static void post(EventBusType eventBusType) {
        // Posts a fresh entity with no payload, so subscribers see getTag() as null and
        // getFlag(key) as -1.
        EventBus.getDefault().post(new LuckyEventBusEntity(eventBusType));
    }

    /**
     * 投送EventBus通知
     *
     * @param eventBusType EventBus类型
     * @param tag          tag对象
     */
    public static void post(EventBusType eventBusType, Object tag) {
        LuckyEventBusEntity eventBusModel = new LuckyEventBusEntity(eventBusType);
        eventBusModel.setTag(tag);

        // The tag is attached before the entity is handed to the default bus by the instance post.
        eventBusModel.post();
    }

    /**
     * 投送EventBus通知
     *
     * @param eventBusModel EventBus类
     */
    public static void post(LuckyEventBusEntity eventBusModel) {
        // Posts the given entity unchanged, which lets callers attach keyed tags or flags first;
        // the overloads that take a type cannot do that.
        EventBus.getDefault().post(eventBusModel);
    }

    /**
     * 投送EventBus通知
     */
    public void post() {
        EventBus.getDefault().post(this);
    }
}
