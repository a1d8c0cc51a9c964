/*
 * Bob posts under a unique topic, Ann opens that topic's page, and she blocks Bob through the menu
 * of the first feed row. The test then checks the toast and that UserRoutes records the block.
 */
package com.ixronix.lucky.app.ui.radio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.thing.TopicActivity;
import com.ixronix.lucky.bean.account.MUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.UserRoutes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio call the feed rows use (ApiRadio.blockRadioUser): blocking a post's author.
 */
@RunWith(LuckyTestRunner.class)
public class RadioTest {

    @Test
    public void aFeedRowsMenuBlocksItsAuthor() throws Exception {
        MUser bob = AppFlow.signIn("Bob");
        // newPhone serves only as a unique suffix for the topic name.
        String topicId = AppFlow.post("/feed/compose", bob.getTk(), "content", "loud", "topics",
                "[\"noise" + AppFlow.newPhone() + "\"]").getAsJsonArray("topic_info").get(0).getAsJsonObject()
                .get("id").getAsString();
        MUser ann = AppFlow.signIn("Ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopicActivity.openTopicById(main, topicId);
        TopicActivity page = Robolectric.buildActivity(TopicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The test treats position 1 as Bob's post row and waits until it is bound.
        AppFlow.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_block).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.waitUntil(() -> "User blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserRoutes.blocked(ann.getId(), bob.getId()));
    }
}
