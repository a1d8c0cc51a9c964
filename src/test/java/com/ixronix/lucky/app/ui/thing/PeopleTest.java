/*
 * Tests the thing screens through UserFlow, which starts each activity from the intent the
 * previous screen recorded. The main test fakes a GL ES 2 device and a continuous-focus camera. It
 * then goes from PeopleActivity through TakePictureActivity, MeituFilterActivity and
 * AddWordsActivity, and checks the record in ThingRoutes.things before reopening the new thing
 * from the people list. The other tests check that the filter screen closes without a picture, and
 * that a hello to someone who asked first enables a chat button opening that person's
 * conversation.
 */
package com.ixronix.lucky.app.ui.thing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.JsonUtil;
import com.core.account.AccountManager;
import com.google.gson.JsonObject;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.ui.camera.AddWordsActivity;
import com.ixronix.lucky.app.ui.camera.MeituFilterActivity;
import com.ixronix.lucky.app.ui.camera.TakePictureActivity;
import com.ixronix.lucky.app.ui.user.UserFlow;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.thing.MThingInfo;
import com.ixronix.lucky.bean.thing.MThingType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.ThingRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * People doing a thing (PeopleActivity, PeopleDetailActivity) and the camera flow that posts one:
 * take a picture, filter it, add words, publish.
 */
@RunWith(LuckyTestRunner.class)
public class PeopleTest {

    /**
     * One UserFlow instance starts the screens for every test.
     */
    private final UserFlow flow = new UserFlow();

    @Test
    public void photographsAThingPublishesItAndShowsItAmongThePeopleDoingIt() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        // the device: OpenGL ES 2 for the GPUImage preview, a camera that focuses continuously
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 carries major version 2 in the upper 16 bits, the form reqGlEsVersion uses.
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("focus-mode-values", "auto,continuous-picture");
        camera.setParameters(parameters);
        // Released after the parameters are set, so the camera screen can open it again.
        camera.release();

        // The first type the server lists is used as the thing being done.
        JsonObject type = AppFlow.post("/thing/types", ann.getTk()).getAsJsonArray("types").get(0).getAsJsonObject();
        MThingType eating = new MThingType();
        eating.id = type.get("id").getAsString();
        eating.name = type.get("name").getAsString();
        Activity from = flow.start(Activity.class, null);
        PeopleActivity.open(from, eating);
        PeopleActivity people = flow.start(PeopleActivity.class, shadowOf(from).getNextStartedActivity());
        // A non-empty count shows that the people page has loaded.
        AppFlow.waitUntil(() -> ((TextView) people.findViewById(R.id.tv_count)).getText().length() > 0);
        assertTrue(((TextView) people.findViewById(R.id.tv_title)).getText().toString().contains(eating.name));

        // the camera, with its hint the first time
        people.findViewById(R.id.create).performClick();
        TakePictureActivity take = flow.start(TakePictureActivity.class, shadowOf(people).getNextStartedActivity());
        // The first-use hint is shown as a fragment with this tag.
        assertNotNull(take.getFragmentManager().findFragmentByTag("FirstTakePicDialog"));
        take.findViewById(R.id.button_capture).performClick();

        // the filters, on the picture taken
        MeituFilterActivity filter = flow.start(MeituFilterActivity.class, shadowOf(take).getNextStartedActivity());
        RecyclerView filters = filter.findViewById(R.id.recyclerView);
        // More than one filter row is needed because the second row is clicked.
        AppFlow.waitUntil(() -> filters.getAdapter() != null && filters.getChildCount() > 1);
        assertNotNull(((ImageView) filter.findViewById(R.id.image_iv)).getDrawable());
        filters.getChildAt(1).performClick();
        filter.findViewById(R.id.tv_right).performClick();

        // the words, then publish: the picture is uploaded and the thing posted
        AddWordsActivity words = flow.start(AddWordsActivity.class, shadowOf(filter).getNextStartedActivity());
        assertNotNull(((ImageView) words.findViewById(R.id.pic_iv)).getDrawable());
        ((TextView) words.findViewById(R.id.words_et)).setText(" lunch ");
        words.findViewById(R.id.tv_right).performClick();
        AppFlow.waitUntil(words::isFinishing);
        assertTrue(take.isFinishing() && filter.isFinishing());
        // The newest record in ThingRoutes.things is the one just published.
        Map<String, Object> thing = ThingRoutes.things.get(ThingRoutes.things.size() - 1);
        assertEquals(ann.getId(), thing.get("_user"));
        assertEquals(eating.id, thing.get("type_id"));
        assertEquals("lunch", thing.get("name"));
        // The picture URL points at the server given by the lucky.server property.
        assertTrue(String.valueOf(thing.get("pic")).startsWith(System.getProperty("lucky.server") + "/"));

        // the people page shows it; a row opens the person's thing
        RecyclerView list = people.findViewById(R.id.recyclerView);
        // More than two items means the list holds the header and at least the new thing.
        AppFlow.waitUntil(() -> list.getAdapter().getItemCount() > 2);
        // the header fills the screen: rows without layout params fill the list (createLayoutManager)
        list.scrollToPosition(1);
        AppFlow.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null
                && "lunch".equals(((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_content)).getText().toString()));
        // Clicking the row with the new thing starts PeopleDetailActivity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(people).getNextStartedActivity();
        assertEquals(PeopleDetailActivity.class.getName(), detail.getComponent().getClassName());
        PeopleDetailActivity person = flow.start(PeopleDetailActivity.class, detail);
        AppFlow.waitUntil(() -> "lunch".equals(((TextView) person.findViewById(R.id.tv_content)).getText().toString()));
    }

    /** The filter screen of a new process has no picture: it closes instead of waiting for one. */
    @Test
    public void theFilterScreenWithoutAPictureCloses() throws Exception {
        AppFlow.signIn("Ann");
        Activity from = flow.start(Activity.class, null);
        // Started with a null picture, the screen has nothing to show and must finish.
        MeituFilterActivity.start(from, null);
        MeituFilterActivity filter = flow.start(MeituFilterActivity.class, shadowOf(from).getNextStartedActivity());
        AppFlow.waitUntil(filter::isFinishing);
        // No dialog is left showing once the screen closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helloToSomeoneWhoAskedFirstMakesFriendsAndTheChatButtonOpensTheChat() throws Exception {
        MUser ann = AppFlow.signIn("Ann");
        // The flag is set to 1 and saved, so the stored account carries it.
        ann.setHas_shared_app(1);
        AccountManager.saveUser(ann);
        // bob[1] is sent as Bob's token in the posts, and bob[0] is compared with the chat's
        // convid.
        String[] bob = UserFlow.newUser("Bob");
        String thing = AppFlow.post("/thing/add", bob[1], "type_id", "1", "name", "lunch").get("id").getAsString();
        // Bob asks Ann to be friends first, so Ann's hello completes the friendship.
        AppFlow.post("/friend/add", bob[1], "user_id", ann.getId());
        // The thing is fetched with Ann's token and parsed into the info that the detail screen is
        // started with.
        MThingInfo info = JsonUtil.fromJson(AppFlow.post("/thing/get-one", ann.getTk(), "thing_id", thing).toString(), MThingInfo.class);
        Activity from = flow.start(Activity.class, null);
        PeopleDetailActivity.start(from, info, false);
        PeopleDetailActivity person = flow.start(PeopleDetailActivity.class, shadowOf(from).getNextStartedActivity());
        AppFlow.waitUntil(() -> person.findViewById(R.id.v_hi).getVisibility() == View.VISIBLE);

        UserFlow.tap(person.findViewById(R.id.v_hi));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Sending from the hello dialog replies to Bob's request; the chat button then appears.
        ask.findViewById(R.id.bt_send).performClick();
        AppFlow.waitUntil(() -> person.findViewById(R.id.v_chat).getVisibility() == View.VISIBLE);
        UserFlow.tap(person.findViewById(R.id.v_chat));
        Intent chat = shadowOf(person).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob[0], chat.getStringExtra("convid"));
    }
}
