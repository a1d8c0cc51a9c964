/*
 * Topic record with a name, pictures, counters, order, status, hot flag, timestamps and a
 * BaseRoute target, plus helpers that build a tag view from it. getTagView chooses a layout by
 * checking status first and the hot flag second. It inflates that layout with the activity from
 * the given BaseView and sets the text. Hot tags can show the name with the weight appended
 * through getTagName.
 */
package com.ixronix.lucky.bean.topic;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseView;
import com.common.model.BaseContact;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.other.BaseRoute;

/**
 * 话题
 */
public class Topic extends BaseContact{
    private String name;
    private String pic;
    private String pic_big;
    private int activity_count;
    private int comment_count;
    private int list_order;
    private int status;
    private long created_at;
    private String updated_at;
    private String button_text;
    private int ishot;
    private BaseRoute route;
    private String weight;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public void setRoute(BaseRoute route) {
        this.route = route;
    }

    public BaseRoute getRoute() {
        return route;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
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

    public String getPic_big() {
        return pic_big;
    }

    public void setPic_big(String pic_big) {
        this.pic_big = pic_big;
    }

    public int getActivity_count() {
        return activity_count;
    }

    public void setActivity_count(int activity_count) {
        this.activity_count = activity_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getList_order() {
        return list_order;
    }

    public void setList_order(int list_order) {
        this.list_order = list_order;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }



    /**
     * Appends weight straight after name with no separator, and an empty or null weight adds
     * nothing. For example, name "Sun" with weight "3" gives "Sun3". A null name yields the text
     * "null" through string concatenation.
     */
    public String getTagName() {
        return name + (TextUtils.isEmpty(weight) ? "" : weight);
    }

    /**
     * Each call inflates a new TextView with no parent, so the caller must attach it. Because
     * status is tested before ishot, a hot topic whose status is 11 or 12 still gets the add-tag
     * or hint layout.
     */
    public TextView getTagView(BaseView baseActivity,boolean noIcon) {
        TextView mTv;
        // The add-tag status reuses the normal tag layout and also shows only the name.
        if (status == STATUS_ADD_A_TAG) {
            mTv = (TextView) View.inflate(baseActivity.getActivity(), R.layout.item_normal_tag, null);
            mTv.setText(name);
        } else if (status == STATUS_HINT) {
            mTv = (TextView) View.inflate(baseActivity.getActivity(), R.layout.item_tag_hint, null);
            mTv.setText(name);
        } else if (ishot == 1) {
            mTv = (TextView) View.inflate(baseActivity.getActivity(), R.layout.item_hot_tag, null);
            // With noIcon the text is name, weight and a trailing space, such as "Sun3 ";
            // otherwise only the name is shown.
            mTv.setText(noIcon ? getTagName() + " " : name);
        } else {
            mTv = (TextView) View.inflate(baseActivity.getActivity(), R.layout.item_normal_tag, null);
            mTv.setText(name);
        }
        return mTv;
    }

    /**
     * getTagView never tests 0 or 1, so any status other than 11 or 12 falls through to the
     * hot-flag check.
     */
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_NORMAL = 1;

    /**
     * 添加一个标签状态.
     */
    public static final int STATUS_ADD_A_TAG = 11;
    /**
     * 提示状态
     */
    public static final int STATUS_HINT = 12;
}
