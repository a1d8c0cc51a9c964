/*
 * Hosts EditTagFragment in a single container. start passes a Topic list under EXTRA_TAGS and
 * launches for result with REQUEST_CODE. The fragment's save then builds an Intent holding tag
 * names under the same key.
 */
package com.ixronix.lucky.app.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.common.base.BaseView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.topic.Topic;

import java.util.ArrayList;

public class EditTagActivity extends BaseLuckyActivity {
    public static final  int    REQUEST_CODE = 17;
    public static final  String EXTRA_TAGS   = "tags";

    @Override
    public void initialize(@Nullable final Bundle savedInstanceState) {
        // On re-creation the restored fragment is already attached, so adding another would stack
        // a duplicate.
        if (savedInstanceState == null) {
            addFragment(new EditTagFragment(), R.id.fragment_container, mVolleyTag);
        }
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_container;
    }

    @Override
    public void findViews() {
    }

    public static void start(BaseView view, ArrayList<Topic> list) {
        Intent intent = new Intent(view.getActivity(), EditTagActivity.class);
        Bundle data = new Bundle();
        data.putSerializable(EXTRA_TAGS, list);
        intent.putExtras(data);
        view.getActivity().startActivityForResult(intent, REQUEST_CODE);
    }
}
