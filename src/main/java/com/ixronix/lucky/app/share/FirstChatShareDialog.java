/*
 * Share dialog that shows a title, a message text and a close button above WeChat and circle
 * buttons. The base class inflates the layout and wires the share buttons. This class fills in the
 * two texts and dismisses when the close view is tapped. Sina is left out.
 */
package com.ixronix.lucky.app.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronix.lucky.R;

/**
 * 首次聊天分享弹框
 */

public class FirstChatShareDialog extends ShareDialog {

    private TextView       titleView;
    private TextView       contentView;
    private ImageView      closeView;
    private String         title;
    private String         content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView = view.findViewById(R.id.title_tv);
        contentView = view.findViewById(R.id.content_tv);
        // title and content are read only here, so setTitle and setContent must run before the
        // view is created; later calls do not change the text on screen.
        titleView.setText(title);
        contentView.setText(content);

        closeView = view.findViewById(R.id.v_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_first_chat_share;
    }

    @Override
    public int getWechatViewId() {
        return R.id.btn_weixin;
    }

    @Override
    public int getCircleViewId() {
        return R.id.btn_circle;
    }

    @Override
    protected int getSinaViewId() {
        // 0 matches no view in the layout, so the base class finds nothing and attaches no Sina
        // listener.
        return 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
