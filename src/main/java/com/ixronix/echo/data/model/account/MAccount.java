/*
 * Holds one user's account profile as plain string and int fields, plus small derived views over
 * them. pay_class gives the VIP tier behind getVipIcon and getVipNameColor, and together with
 * pay_status it decides isPaid. famous_status and famous_type decide isFamous and isEnterprise.
 * The avatar getters turn stored paths into full URLs against kUpYunAvatarDomainName. toString
 * prints most fields but masks the secret ones.
 */
package com.ixronix.echo.data.model.account;

import android.text.TextUtils;

import com.android.pc.ioc.db.annotation.Table;
import com.android.pc.ioc.db.annotation.Transient;
import com.common.model.BaseContact;
import com.common.util.StringUtil;
import com.ixronix.lucky.R;

import java.util.ArrayList;

@Table(name = "echo_user")
public class MAccount extends BaseContact {

    /**
     * The famous_type value that isEnterprise treats as an enterprise account.
     */
    public static final String ENTERPRICE = "8";
    /**
     * The famous_status value at which isFamous returns true.
     */
    public static final int    FAMOUS_STATUS_TRUE = 103;
    public static final String STATUS_APPROVED = "3";
    public static final String STATUS_PENDING = "1";
    public static final String STATUS_REJECTED = "2";
    public static final String STATUS_REQUEST_NOT_SEND = "0";
    public    String phone;
    public    String name; // 昵称
    private   String avatar;
    public    String link;
    public    String salt;
    public    String email;
    public    String password;
    public    String intro;      //签名
    public    String code;
    @Transient
    private   String cash;
    public    int    channelCount;
    public String mobile_name;
    public static final String kUpYunAvatarDomainName = "http://avatar-cdn.example";

    public int  shareout_times;
    @Transient
    public int firstSoundRecord = 0;
    @Transient
    public boolean isFirst = false;
    @Transient
    public int is_first;
    private int gender;               //性别
    private String city;             //城市
    private String constellation = "";    //星座
    @Transient
    public String famous_type_title;
    @Transient
    private String famous_type;
    @Transient
    private int famous_status;
    @Transient
    public String famous_sub_type_title;
    private String birthday;
    private int followed_count;
    @Transient
    private String pay_expiry;
    @Transient
    public String background;
    @Transient
    public int pay_status;
    @Transient
    public ArrayList<Integer> follows;
    /**
     * Kept as a string, although setIs_follow and getIs_follow take and return int.
     */
    private String is_follow;
    @Transient
    private String content;
    @Transient
    private String create_time;
    @Transient
    public int can_send_feed;
    @Transient
    public int can_send_feed_img;
    @Transient
    public String famous_icon;
    @Transient
    private int pay_class;
    public String unbind;
    private String h5_url;
    @Transient
    public int bindSina;
    @Transient
    public String job_title;
    @Transient
    private String bonus_request_status;
    @Transient
    private String bonus_reject_reason;
    @Transient
    private String can_earn_money;
    @Transient
    private String total_income;
    @Transient
    private String coins;
    @Transient
    private String last_pay_time;
    @Transient
    private String last_pay_product;
    @Transient
    public int can_down_img;
    @Transient
    private String total_pay;
    @Transient
    private String avatar_100;
    @Transient
    private  String avatar_50;


    public String getBackground() {
        return background;
    }

    public int getCan_send_feed() {
        return  can_send_feed;
    }

    public String getFamous_icon() {
        return famous_icon;
    }

    public String getContent() {
        // Null becomes the empty string and whitespace at both ends is dropped, so callers never
        // get null here.
        return content != null? content.trim():"";
    }

    public String getPay_expiry() {
        return pay_expiry;
    }

    public String getBonus_reject_reason() {
        return bonus_reject_reason;
    }

    public String getBonus_request_status() {
        return bonus_request_status;
    }

    public String getTotal_income() {
        return total_income;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getCash() {
        return cash;
    }

    public String getFamous_type_title() {
        return famous_type_title;
    }

    public int getFamous_status() {
        return famous_status;
    }

    public void setFamous_status(int famous_status) {
        this.famous_status = famous_status;
    }

    public int getPay_class() {
        return pay_class;
    }

    public boolean isFamous() {
        // True only for famous_status 103; any other value, including the default 0, is not
        // famous.
        return famous_status == FAMOUS_STATUS_TRUE;
    }

    public boolean isEnterprise() {
        // Compares against the string "8"; a null famous_type returns false.
        return (famous_type != null && ENTERPRICE.equals(famous_type));
    }

    public boolean isPaid() {
        // Needs both a paid flag of 1 and a positive tier, so pay_status 1 with pay_class 0 is not
        // paid.
        return pay_status == 1 && pay_class > 0;
    }

    public int getVipRoundIcon() {
        int icon = 0;
        return icon;
    }

    /**
     * Maps pay_class to a drawable: 1 silver, 2 gold, 3 orange, 4 blue, 5 rainbow, 6 to 14 black,
     * 15 and above green. For example, pay_class 9 gives vip_black_icon. Zero or a negative tier
     * matches no branch and returns 0, which callers read as no icon.
     */
    public int getVipIcon() {
        int icon = 0;
        if (pay_class != 0) {
            if (pay_class == 1) {
                icon = R.drawable.vip_silver_icon;
            } else if (pay_class == 2) {
                icon = R.drawable.vip_gold_icon;
            } else if (pay_class == 3) {
                icon = R.drawable.vip_orange_icon;
            } else if (pay_class == 4) {
                icon = R.drawable.vip_blue_icon;
            } else if (pay_class == 5) {
                icon = R.drawable.vip_rainbow_icon;
            } else if (pay_class >= 6 && pay_class <= 14) {
                icon = R.drawable.vip_black_icon;
            } else if (pay_class >= 15) {
                icon = R.drawable.vip_green_icon;
            }
        }
        return icon;
    }

    /**
     * pay_class 0 keeps the empty string, every positive tier gives #20c952, and only a negative
     * tier reaches the last branch and gives #000000.
     */
    public String getVipNameColor() {
        String color = "";
        if (pay_class == 0) {
        } else if (pay_class == 1) {
            color = "#20c952";
        } else if (pay_class == 2) {
            color = "#20c952";
        } else if (pay_class == 3) {
            color = "#20c952";
        } else if (pay_class == 4) {
            color = "#20c952";
        } else if (pay_class == 5) {
            color = "#20c952";
        } else if (pay_class >= 6 && pay_class <= 14) {
            color = "#20c952";
        } else if (pay_class >= 15) {
            color = "#20c952";
        } else {
            color = "#000000";
        }
        return color;
    }

    public int getVipText() {
        int text = 0;
        return text;
    }

    public int getVipTextColor() {
        int color = 0;
        return color;
    }

    public int getVipLable() {
        int label = 0;
        return label;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        // A stored -1 is reported as 0; any other value is returned as stored.
        return gender == -1 ? 0:gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return TextUtils.isEmpty(avatar) ? "":(avatar != null && (avatar.contains("http://") || avatar.contains("https://")) ? avatar : kUpYunAvatarDomainName + avatar);
    }

    public String getAvatar_50() {
        // Uses the same URL rule as getAvatar, but an empty avatar_50 falls back to getAvatar
        // instead of giving the empty string.
        return TextUtils.isEmpty(avatar_50) ? getAvatar():(avatar_50 != null && (avatar_50.contains("http://") || avatar_50.contains("https://")) ? avatar_50 : kUpYunAvatarDomainName + avatar_50);
    }

    public String getAvatar_100() {
        // Same as getAvatar_50 for the 100 size, falling back to getAvatar when avatar_100 is
        // empty.
        return TextUtils.isEmpty(avatar_100) ? getAvatar():(avatar_100 != null && (avatar_100.contains("http://") || avatar_100.contains("https://")) ? avatar_100 : kUpYunAvatarDomainName + avatar_100);
    }

    public String getConstellation() {
        return constellation;
    }


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }


    public int getBindSina() {
        return bindSina;
    }

    public void setBindSina(int bindSina) {
        this.bindSina = bindSina;
    }

    public int getFollowed_count() {
        return followed_count;
    }

    public void setFollowed_count(int followed_count) {
        this.followed_count = followed_count;
    }

    public String getFamous_sub_type_title() {
        return famous_sub_type_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCan_earn_money() {
        return can_earn_money;
    }

    @Override
    public String toString() {
        // Writes *** in place of the salt and password values, and prints the raw avatar field
        // rather than the getAvatar URL.
        return "MAccount{"
                + "phone='"
                + phone
                + '\''
                + ", name='"
                + name
                + '\''
                + ", avatar='"
                + avatar
                + '\''
                + ", link='"
                + link
                + '\''
                + ", salt='"
                + "***"
                + '\''
                + ", email='"
                + email
                + '\''
                + ", password='"
                + "***"
                + '\''
                + ", intro='"
                + intro
                + '\''
                + ", code='"
                + code
                + '\''
                + ", is_follow="
                + is_follow
                + ", bindSina="
                + bindSina
                + ", channelCount="
                + channelCount
                + ", shareout_times="
                + shareout_times
                + ", firstSoundRecord="
                + firstSoundRecord
                + ", isFirst="
                + isFirst
                + ", gender="
                + gender
                + ", city='"
                + city
                + '\''
                + ", constellation='"
                + constellation
                + '\''
                + '}';
    }

    public void setIs_follow(int is_follow) {
        // Stored as its decimal string, so 1 becomes "1"; getIs_follow reads it back through
        // StringUtil.toInt.
        this.is_follow = String.valueOf(is_follow);
    }

    public int getIs_follow() {
        return StringUtil.toInt(is_follow);
    }

    public String getJob_title() {
        return job_title;
    }

    public String getUnbind() {
        return unbind;
    }

    public void setUnbind(String unbind) {
        this.unbind = unbind;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
