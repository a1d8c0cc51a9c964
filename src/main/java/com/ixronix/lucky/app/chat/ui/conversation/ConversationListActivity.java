/*
 * Hosts the conversation list screen. start opens the chat client for the logged-in account, if
 * there is one, and then launches the activity. onCreate places a ConversationListFragment in the
 * container view only on the first creation.
 */
package com.ixronix.lucky.app.chat.ui.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avoscloud.leanchatlib.manager.ChatManager;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.account.MUser;

public class ConversationListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_test_layout);
        // On recreation the fragment manager restores the earlier fragment from the saved state,
        // so replacing it again would throw away that restored instance.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, ConversationListFragment.newInstance()).commit();
        }
    }

    public static void start(Context context) {
        ChatManager chatManager = ChatManager.getInstance();
        MUser user = AccountManager.getUser();
        // When no user is logged in, the client id is not set and the client is not opened, but
        // the screen still starts.
        if (user != null) {
            chatManager.setSelfId(user.getClient_id());
            // The cast picks the overload that takes an AVIMClientCallback; with null, nothing
            // here hears the result.
            chatManager.open((AVIMClientCallback) null);
        }
        Intent intent = new Intent(context, ConversationListActivity.class);
        context.startActivity(intent);
    }
}
