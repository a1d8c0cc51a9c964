/*
 * Modal dialog that greets a user by name and collects one line of text. The static factories
 * build and show it, and findViews wires the layout and writes the greeting. initData then
 * attaches one shared click handler to both buttons. Callers register an OnSendClickListener to
 * receive the trimmed text when send is pressed, and either button closes the dialog first.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.BaseView;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.dialog.base.BaseDialog;

public class DialogAddUser extends BaseDialog {
    private EditText   editContent;
    private TextView   userNameView;
    /**
     * Read only in findViews to build the greeting, so it must be set before the views are found;
     * showDialogForUser sets it before calling show.
     */
    private String     userName;
    private Button     sendButton, cancelButton;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public static DialogAddUser showDialog(Context context) {
        DialogAddUser dialogAddUser = new DialogAddUser(context);
        dialogAddUser.show();
        return dialogAddUser;
    }

    public static DialogAddUser showDialogForUser(BaseView baseView, String userName) {
        DialogAddUser dialogAddUser = new DialogAddUser(baseView.getActivity());
        dialogAddUser.setUserName(userName);
        dialogAddUser.show();
        return dialogAddUser;
    }

    public DialogAddUser(Context context) {
        super(context);
    }

    @Override
    protected void initData(Bundle bundle) {
        sendButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public int contentViewRes() {
        return R.layout.dialog_add_user;
    }

    @Override
    public void findViews() {
        editContent = findView(R.id.et_content);
        sendButton = findView(R.id.bt_send);
        cancelButton = findView(R.id.bt_cancel);
        userNameView = findView(R.id.tv_user_name);
        userNameView.setText("Hi," + userName);
    }

    @Override
    public void show() {
        super.show();
        // editContent is null until findViews has run, hence the check; on later shows it clears
        // text left from an earlier use, so a reused instance opens empty.
        if (editContent != null) editContent.setText("");
    }


    private View.OnClickListener clickListener = new SingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            // The dialog is dismissed on every click, cancel or send, before the send branch runs;
            // cancel needs no other handling.
            dismiss();
            if (v == sendButton) {
                if (sendClickListener != null) {
                    // Leading and trailing whitespace is dropped, so input of "  hi " is delivered
                    // as "hi" and blank input as an empty string.
                    String string = editContent.getText().toString().trim();
                    sendClickListener.onSend(string);
                }
            }

        }
    };

    private OnSendClickListener sendClickListener;

    public void setOnSendClickListener(OnSendClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }

    public interface OnSendClickListener {
        void onSend(String content);
    }
}
