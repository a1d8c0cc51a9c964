/*
 * Public-field model of one posted thing with display helpers: picture getters fall back to larger
 * sizes when smaller ones are missing, distance and like count are formatted by LuckyUtils, and a
 * null position reads as an empty string.
 */
package com.ixronix.lucky.bean.thing;

import com.common.model.BaseContact;
import com.ixronix.lucky.utils.LuckyUtils;

/**
 * A thing a user posted: a picture with words, of one thing type, at a place and a time.
 */
public class MThing extends BaseContact {
    public String type_id;
    public String type_name;
    public String name;
    public String pic;
    public String pic_500;
    public String pic_250;
    /** Seconds since the epoch. */
    public long created_at;
    /** Distance from the viewer in metres, negative when unknown. */
    public double dis = -1;
    public String pos;
    /**
     * Like flag as an int, read through getIs_like.
     */
    public int is_like;
    public int like_count;

    public String getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /** The 500 px picture, or the original when the server sent none. */
    public String getPic_500() {
        return pic_500 == null ? pic : pic_500;
    }

    /** The 250 px picture, falling back to the 500 px one. */
    public String getPic_250() {
        // Two-step fallback: with pic_250 and pic_500 both null this returns pic, and if pic is
        // null too the result is null.
        return pic_250 == null ? getPic_500() : pic_250;
    }

    public String getDistance() {
        // Passes the raw metres, including the -1 default for unknown, to
        // LuckyUtils.formatDistance, which decides how each case is shown.
        return LuckyUtils.formatDistance(dis);
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public String getPos() {
        // Callers never get null here, only the empty string.
        return pos == null ? "" : pos;
    }

    public int getIs_like() {
        return is_like;
    }

    public String getLikeCountStr() {
        // The text form of the count is chosen by LuckyUtils.formatCount, not here.
        return LuckyUtils.formatCount(like_count);
    }
}
