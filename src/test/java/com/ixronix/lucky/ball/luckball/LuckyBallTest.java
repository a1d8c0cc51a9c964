/*
 * Drives the lucky ball game through Robolectric. A banner on the banner page opens
 * LuckyBall2Activity, whose private ballBodies list holds the Box2D balls that the tests read by
 * reflection and move. Shake events sent to the shadow SensorManager push the balls, and the game
 * then shows a click target that leads to SignatureActivity. The static
 * LuckyBall2Activity.bannerBitmap is shared state: the game or the signature page fills it, and
 * the signature page must display that very Bitmap object. Each test signs a user in before it
 * opens any screen.
 */
package com.ixronix.lucky.ball.luckball;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.BannerActivity;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.bean.other.BannerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.FeedRoutes;

import static android.os.Looper.getMainLooper;
import static com.ixronix.lucky.AppFlow.signIn;
import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class LuckyBallTest {

    /**
     * The Robolectric application; its SensorManager is where the tests register fake sensors
     * before a game is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theBallBannerStartsTheGameWithTheBallsAsBodiesInTheWorld() throws Exception {
        signIn("Ann");
        BannerActivity page = Robolectric.setupActivity(BannerActivity.class);
        LinearLayout list = page.findViewById(R.id.ll_banners);
        // Waits until the page shows one row per banner in FeedRoutes, so that a banner's index in
        // FeedRoutes is also its child index in the list.
        waitUntil(() -> list.getChildCount() == FeedRoutes.banners.size());
        int ball = 0;
        // Finds the first banner whose route has sub_type 2. equals needs an Integer 2 here, so a
        // Long 2 would not match, and with no such banner the index runs past the end and get
        // throws.
        while (!((Map<?, ?>) FeedRoutes.banners.get(ball).get("route")).get("sub_type").equals(2)) {
            ball++;
        }
        list.getChildAt(ball).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(LuckyBall2Activity.class.getName(), intent.getComponent().getClassName());

        LuckyBall2Activity game = Robolectric.buildActivity(LuckyBall2Activity.class, intent).setup().get();
        // ballBodies is private, so it is read by reflection; the test then watches the same Body
        // objects that the game steps.
        List<Body> balls = ReflectionHelpers.getField(game, "ballBodies");
        assertEquals(10, balls.size());
        // the ten balls and the 400 pieces of the round wall
        assertEquals(410, balls.get(0).getWorld().getBodyCount());
        // Takes the first ball's height before idling. Half a second of main-Looper time is about
        // thirty ticks at 16 ms each, enough for the ball to drop by more than 1.
        float y = balls.get(0).getPosition().y;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // gravity pulls them down (y grows downwards)
        assertTrue(balls.get(0).getPosition().y > y + 1);
    }

    @Test
    public void aShakeMovesTheBallsAndWinsTheBallotResultForTheSignaturePage() throws Exception {
        signIn("Bob");
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Without this sensor, the Engine stub's enableAccelerationSensor finds no default
        // accelerometer and returns false, so the sensor is registered before the activity is
        // built.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        LuckyBall2Activity game = Robolectric.buildActivity(LuckyBall2Activity.class,
                new Intent(app, LuckyBall2Activity.class)).setup().get();
        // The game fills the static bannerBitmap asynchronously, and the signature page later
        // compares against it.
        waitUntil(() -> LuckyBall2Activity.bannerBitmap != null);
        List<Body> balls = ReflectionHelpers.getField(game, "ballBodies");
        // Two seconds let the balls settle, so the mean x taken next reflects their resting spread
        // and not the fall.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        float before = meanX(balls);
        View clickMe = game.findViewById(R.id.iv_click_me);
        // The click target stays hidden until a shake has produced a win.
        assertEquals(View.GONE, clickMe.getVisibility());

        // a hard shake to the right (the phone's x axis points to the left of the scene)
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[]{-30f, 0f, 9.8f}).setTimestamp(1).build());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The shake must move the balls' average x by more than 3 to the right within one second.
        assertTrue(meanX(balls) > before + 3);
        // the win animation has run to its end
        assertEquals(View.VISIBLE, clickMe.getVisibility());

        clickMe.performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), intent.getComponent().getClassName());
        // The game hands the won banner over as a serializable extra named EXTRA_DATA, and its id
        // must be one of the served banners.
        BannerModel banner = (BannerModel) intent.getSerializableExtra("EXTRA_DATA");
        assertTrue(FeedRoutes.banners.stream().anyMatch(b -> b.get("id").equals(banner.getId())));

        SignatureActivity page = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        ImageView image = page.findViewById(R.id.iv_image);
        // assertSame requires the same Bitmap instance as the static field, not an equal copy.
        assertSame(LuckyBall2Activity.bannerBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void theSignaturePageFetchesThePrizeItselfSharesItAndGoesOnToTheMainScreen() throws Exception {
        signIn("Cid");
        // opened by a game that had no ballot result yet
        SignatureActivity page = Robolectric.buildActivity(SignatureActivity.class,
                new Intent(app, SignatureActivity.class)).setup().get();
        ImageView image = page.findViewById(R.id.iv_image);
        // The drawable appears only once the page's own fetch finishes; after that the static
        // bannerBitmap must be set and be the shown Bitmap.
        waitUntil(() -> image.getDrawable() != null);
        assertSame(LuckyBall2Activity.bannerBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNotNull(LuckyBall2Activity.bannerBitmap);

        page.findViewById(R.id.btn_share).performClick();
        // Idling the main Looper lets the share dialog's fragment transaction run before the tag
        // lookup.
        shadowOf(getMainLooper()).idle();
        assertNotNull(page.getFragmentManager().findFragmentByTag("ShareBannerDialog"));

        page.findViewById(R.id.iv_delete).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEscapedBallComesBackAloneAsTheOnlyNewBody() throws Exception {
        signIn("Dan");
        // Only a linear-acceleration sensor is added in this test, and the event sent below goes
        // to listeners of that sensor.
        Sensor linear = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(linear);
        LuckyBall2Activity game = Robolectric.buildActivity(LuckyBall2Activity.class,
                new Intent(app, LuckyBall2Activity.class)).setup().get();
        List<Body> balls = ReflectionHelpers.getField(game, "ballBodies");
        World world = balls.get(0).getWorld();
        // the balls come to rest at the bottom of the wall
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Two rounds check that a second escape of the same ball is handled like the first.
        for (int round = 0; round < 2; round++) {
            // the fourth ball in the list flies out far past the wall
            balls.get(3).setTransform(60, 15, 0);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(linear)
                            .setValues(new float[]{5f, 5f, 0f}).setTimestamp(round + 1).build());
            // the engine's next tick brings it back, then steps the world once
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));

            // The world still holds 410 bodies and the list still holds 10, so bringing the ball
            // back leaves no extra body behind.
            assertEquals(410, world.getBodyCount());
            assertEquals(10, balls.size());
            int atCentre = 0;
            for (Body body : balls) {
                // Every ball must lie within 15 of (15, 15), and exactly one lies within 0.1 of
                // it: the returned ball. The others are resting at the bottom of the wall.
                float d = body.getPosition().dst(15, 15);
                assertTrue(d < 15);
                atCentre += d < 0.1f ? 1 : 0;
            }
            assertEquals(1, atCentre);
            // Lets the returned ball fall back down, so that in the next round it is not counted
            // at the centre again.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /**
     * Average x over all balls; for x values 1, 2 and 3 it gives 6 / 3 = 2. An empty list gives 0f
     * / 0, which is NaN.
     */
    private static float meanX(List<Body> balls) {
        float sum = 0;
        for (Body body : balls) {
            sum += body.getPosition().x;
        }
        return sum / balls.size();
    }
}
