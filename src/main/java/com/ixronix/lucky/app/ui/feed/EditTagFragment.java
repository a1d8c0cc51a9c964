/*
 * Lets the user edit up to five hashtags. getExtras reads the Topic list passed by
 * EditTagActivity, and initialize loads the names of topics with status 1 into the input, so tags
 * appear only if getExtras ran first. Save returns the input's tag names as strings under
 * EXTRA_TAGS; cancel finishes without an Intent.
 */
package com.ixronix.lucky.app.ui.feed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;
import com.ixronix.lucky.bean.topic.Topic;

import java.util.ArrayList;

public class EditTagFragment extends BaseLuckyFragment {
    private ArrayList<String> tagNames;
    private ArrayList<Topic>  tags;
    private HashTagEditText   hashTagInput;

    @Override
    public int contentViewRes() {
        return R.layout.fragment_edit_tag;
    }

    @Override
    public void findViews() {
        hashTagInput = findView(R.id.tag_input);
        // The limit is set in findViews, so it is already in place when initialize adds the
        // existing tags.
        hashTagInput.setMaxSize(5);
    }

    @Override
    public void initialize(@Nullable final Bundle savedInstanceState) {
        LogUtil.debug(tag, "links=" + JsonUtil.toJson(tags));

        // Topics with any status other than 1 are left out. With no tags, the input starts empty
        // and tagNames stays null.
        if (!AndroidUtils.isEmpty(tags)) {
            tagNames = new ArrayList<>();

            for (Topic topic : tags) {
                if (topic.getStatus() == 1) {
                    tagNames.add(topic.getName());
                }
            }
            hashTagInput.addTags(tagNames);
        }

        setupToolbar();
        hashTagInput.requestFocus();
    }

    private void setupToolbar() {
        // Padding and margins here are raw pixels, while the save button's width and height are
        // converted from 50 dp and 35 dp.
        toolbar.setPadding(0, 0, 15, 0);
        toolbar.setTitle(R.string.edit_tag);
        toolbar.titleText.setTextColor(Color.parseColor("#666666"));
        toolbar.setLineColor(Color.parseColor("#88CCCCCC"));
        toolbar.resetStyle();
        toolbar.setLeftButton(getResources().getString(R.string.cancel), -1, clickListener);
        toolbar.leftText.setTextColor(Color.parseColor("#666666"));
        toolbar.setRightButton(getResources().getString(R.string.save), -1, clickListener);
        toolbar.leftText.setTextSize(14.5f);
        toolbar.rightText.setTextSize(12.5f);
        toolbar.rightText.setTextColor(Color.WHITE);
        toolbar.rightText.setBackgroundResource(R.drawable.btn_blue_rounded_normal);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbar.rightText.getLayoutParams();
        lp.width = AppContext.dpToPx(50f);
        lp.height = AppContext.dpToPx(35f);
        lp.setMargins(20, 15, 20, 15);
        toolbar.rightText.setLayoutParams(lp);
    }

    @Override
    public void getExtras(final Bundle bundle) {
        if (null != bundle) {
            // tags stays null when no bundle is given, and initialize then skips preloading.
            tags = (ArrayList<Topic>) bundle.get(EditTagActivity.EXTRA_TAGS);
        }
        LogUtil.debug(tag, "getExtras_links=" + JsonUtil.toJson(tags));
    }

    @Override
    protected void onViewClick(View v) {
        // tv_right and tv_left are the toolbar's save and cancel texts, both wired to
        // clickListener in setupToolbar.
        switch (v.getId()) {
            case R.id.tv_right:
                submitTags();
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void submitTags() {
        Intent intent = new Intent();
        // Returns plain tag names, not Topic objects, so the caller reads a String list under the
        // same key it used to send Topics.
        intent.putStringArrayListExtra(EditTagActivity.EXTRA_TAGS, hashTagInput.getTagList());
        finish(intent);
    }
}
