/*
 * Invite dialog that offers WeChat through the base share wiring plus an SMS option. The SMS
 * option opens a messaging app addressed to a set phone number with a fixed invite text. Circle
 * and Sina are turned off by returning 0 for their ids.
 */
package com.ixronix.lucky.app.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.base.AppContext;
import com.ixronix.lucky.R;

/**
 * 邀请好友
 */

public class InviteDialog extends ShareDialog {

    private LinearLayout smsLayout;
    private String       phoneNumber;

    /**
     * Read once when the class loads, so AppContext.instance must already be set by then.
     */
    private static final String INVITE_MESSAGE = AppContext.instance.getString(R.string.invite_message);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        smsLayout = view.findViewById(R.id.sms_ll);
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                sendSms();
            }
        });
        return view;
    }

    public void sendSms() {
        // phoneNumber comes from setPhoneNumber, which must run before the SMS option is tapped;
        // ACTION_SENDTO with an smsto URI addresses the message to that number in an SMS app.
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", INVITE_MESSAGE);
        getActivity().startActivity(intent);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_invite;
    }

    @Override
    public int getWechatViewId() {
        return R.id.wechat_ll;
    }

    @Override
    public int getCircleViewId() {
        return 0;
    }

    @Override
    protected int getSinaViewId() {
        return 0;
    }
}
