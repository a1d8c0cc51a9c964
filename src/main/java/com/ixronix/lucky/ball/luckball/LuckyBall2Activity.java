/*
 * Shows a lucky-ball screen: an AndEngine scene holds a ring of transparent wall segments and ten
 * physics balls that roll as the device tilts and get pushed when it is shaken. A strong enough
 * shake starts the win animation, after which a tap opens SignatureActivity with the fetched
 * banner. The engine calls onCreateEngineOptions, onCreateResources, onCreateScene and
 * onResumeGame in turn to set up a 960 by 960 world, load the ball texture, build the walls and
 * spawn the balls once. Two sensor paths feed the physics: AndEngine's accelerometer callback sets
 * world gravity and, when no linear-acceleration sensor exists, derives shakes with a low-pass
 * filter; onSensorChanged handles the linear-acceleration sensor directly. A banner is requested
 * in onCreate, and its picture is kept in the static bannerBitmap until onDestroy.
 */
package com.ixronix.lucky.ball.luckball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.util.DefaultImages;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiBanner;
import com.ixronix.lucky.api.RespBallotResult;
import com.ixronix.lucky.bean.other.BannerModel;
import com.ixronix.lucky.bean.other.ShareConf;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.view.RenderSurfaceView;

public class LuckyBall2Activity extends SimpleBaseGameActivity implements SensorEventListener,
        android.view.View.OnClickListener, org.andengine.entity.scene.IOnSceneTouchListener, org.andengine.input.sensor.acceleration.IAccelerationListener {

    private static final long RESET_DELAY = 2000;
    private static final int MAX_RETRY_COUNT = 5;
    public static Bitmap bannerBitmap;
    private static final int MIN_SHAKE_ACCEL = 3;
    private static final int SHADOW_SIZE = 3;
    private static final int BALL_COUNT = 10;
    private static final int MIN_FORCE = 3;
    private static final int SHAKE_ACCEL_THRESHOLD = 25;
    private static final int TILT_THRESHOLD = 15;
    private static final boolean ENABLE_SENSORS = true;
    private static final boolean ENABLE_VIBRATION = true;
    private static final String CLASS_NAME = LuckyBall2Activity.class.getName();
    /**
     * The square of standard gravity truncated to int: 9.80665² ≈ 96.17 gives 96.
     */
    private static final int GRAVITY_SQUARED = (int) Math.pow(
            SensorManager.STANDARD_GRAVITY, 2);
    /**
     * Density 0.8, elasticity 0.7 and friction 0.6, in createFixtureDef's argument order.
     */
    private static final FixtureDef WALL_FIXTURE = PhysicsFactory
            .createFixtureDef(0.8f, 0.7f, 0.6f);
    private static final FixtureDef BALL_FIXTURE = PhysicsFactory
            .createFixtureDef(0.5f, 0.5f, 0.5f);
    /**
     * Timings in milliseconds, alternating off and on; shakeView repeats the pattern from the
     * second entry until the animation ends.
     */
    private static final long[] VIBRATION_PATTERN = {20, 10, 30, 10, 10};
    private org.andengine.entity.scene.Scene scene;
    // 物理世界
    private org.andengine.extension.physics.box2d.PhysicsWorld physicsWorld;
    private org.andengine.opengl.texture.region.TiledTextureRegion ballTextureRegion;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private ApiBanner bannerApi;
    private BaseRequest bannerRequest;
    private BannerModel banner;
    private ShareConf shareConf;
    private WinAnimator winAnimator;
    private ImageView bottomTipsView;
    private ImageView ballView;

    private Eggs eggs;

    private float touchX;
    private float touchY;

    private float surfaceX;
    private float surfaceY;
    private float surfaceWidth;
    private float surfaceHeight;

    private float centerX;
    private float centerY;

    private boolean wasShaken = false;
    private boolean linearAccelAvailable = false;
    private boolean accelerometerAvailable = false;

    // 平滑处理加速度
    private float[] mGravity = {0, 0};
    private float[] mLinearAcceleration = new float[2];
    /**
     * The weight of the old gravity estimate in the low-pass filter: each update keeps 90% of it
     * and adds 10% of the new reading.
     */
    final float alpha = 0.9f;

    /**
     * A square world shared by the camera, the resolution policy and the walls; its centre (480,
     * 480) is where balls spawn and where escape is measured from.
     */
    private final float worldWidth = 960;
    private final float worldHeight = 960;
    /**
     * The bodies that the force loops push; repositionEscapedBalls swaps a destroyed body for its
     * replacement, so the list stays in step with the sprites.
     */
    private List<Body> ballBodies = new ArrayList<>();
    private int bounceCount = 0;
    private Runnable shakeBallRunnable = new Runnable() {
        @Override
        public void run() {
            shakeView(ballView);
        }
    };

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        // The open transition is chosen before the engine setup in super.onCreate, and the banner
        // request starts as soon as the activity is created.
        applyOpenTransition();
        super.onCreate(pSavedInstanceState);

        loadBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These are fetched here because onStart precedes onResume, so sensorManager is set before
        // onResumeGame registers listeners and before onPause unregisters them.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    protected void onCreateResources() {
        org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("pic/");
        BitmapTextureAtlas atlas = new BitmapTextureAtlas(getTextureManager(),
                128, 128, TextureOptions.BILINEAR);
        ballTextureRegion = org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, this,
                "lucky_ball_128_128.png", 0, 0, 1, 1);
        atlas.load();
    }

    private void registerSensors() {
        // Only the first linear-acceleration sensor is registered, with this activity as listener
        // at game rate; its readings arrive in onSensorChanged.
        List<Sensor> linearSensors = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
        if (null != linearSensors && linearSensors.size() >= 1) {
            linearAccelAvailable = true;
            // 注册手机的线性加速度传感器
            sensorManager.registerListener(
                    this,
                    linearSensors.get(0),
                    SensorManager.SENSOR_DELAY_GAME);
        }

        List<Sensor> accelSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (null != accelSensors && accelSensors.size() >= 1) {
            // The accelerometer is only recorded as present; its readings reach
            // onAccelerationChanged through AndEngine's enableAccelerationSensor. Neither flag is
            // set back to false here.
            accelerometerAvailable = true;
        }
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.lucky_ball_activity);

        mRenderSurfaceView = (RenderSurfaceView) findViewById(R.id.rs_lucky_ball);
        // The layout's RenderSurfaceView is used instead of a default view, so it must be given
        // the engine's renderer here.
        mRenderSurfaceView.setRenderer(mEngine, this);
        // 背景透明
        mRenderSurfaceView.setZOrderOnTop(true);
        // Drawing on top with a translucent surface, together with the scene's zero-alpha
        // background, lets the layout behind show through around the balls.
        mRenderSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        bottomTipsView = findViewById(R.id.iv_lucky_ball_bottom_tips);
        bottomTipsView.setOnClickListener(this);
        ballView = findViewById(R.id.iv_lucky_ball);
        ballView.setOnClickListener(this);
        clickMeView = findViewById(R.id.iv_click_me);
        clickMeView.setOnClickListener(this);
        // Hidden at start; triggerWin only switches it from visible to invisible.
        clickMeView.setVisibility(View.GONE);

        initEggs();
    }

    private void initEggs() {
        eggs = new Eggs(this);
        View eggView = findViewById(R.id.iv_lucky_logo);
        eggView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short click only counts toward unlocking; it shows no message even once
                // unlocked.
                eggs.registerClick();
            }
        });
        eggView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long click shows a message once unlocked and outside the event period.
                // Returning false leaves the press unconsumed, so the click listener can still
                // fire on release.
                eggs.handleDefaultClick();
                return false;
            }
        });
    }

    private ImageView clickMeView;

    @Override
    protected org.andengine.entity.scene.Scene onCreateScene() {
        this.mEngine.registerUpdateHandler(new org.andengine.entity.util.FPSLogger());

        scene = new org.andengine.entity.scene.Scene();

        scene.setBackground(new org.andengine.entity.scene.background.Background(0f, 0f, 0f, 0f));

        // The starting gravity (0, 23.12) applies until the first accelerometer reading. The false
        // argument disables body sleeping, so resting balls still respond when gravity changes.
        physicsWorld = new org.andengine.extension.physics.box2d.PhysicsWorld(
                new Vector2(0, 23.12f),
                false);
        physicsWorld.setContinuousPhysics(false);

        addWalls();
        // Registering the world as an update handler steps the simulation every frame.
        scene.registerUpdateHandler(physicsWorld);
        return scene;
    }

    private int ballsSpawned = 0;

    @Override
    public void onResumeGame() {
        super.onResumeGame();

        if (ENABLE_SENSORS) {
            registerSensors();
            enableAccelerationSensor((org.andengine.input.sensor.acceleration.IAccelerationListener) this);
        }

        surfaceX = mRenderSurfaceView.getX();
        surfaceY = mRenderSurfaceView.getY();
        surfaceWidth = mRenderSurfaceView.getLayoutParams().width;
        surfaceHeight = mRenderSurfaceView.getLayoutParams().height;

        centerX = surfaceX + surfaceWidth / 2;
        centerY = surfaceY + surfaceHeight / 2;

        // ballsSpawned guards the spawn, so a later resume does not add a second set of balls.
        if (ballsSpawned == 0) {
            // add the specified number of balls
            for (int i = 0; i < BALL_COUNT; i++) {
                // 416 is 480 minus half the 128-pixel sprite, so each ball starts with its centre
                // at the world centre; the loop index becomes its tag.
                addBall(416f, 416f, i);
            }

            ballsSpawned++;
        }
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
    }

    @Override
    public void onPauseGame() {
        super.onPauseGame();
        disableAccelerationSensor();
        // Both sensor sources are released on pause; onResumeGame registers them again.
        sensorManager.unregisterListener(this);
    }

    private void addWalls() {
        // the points of the circle
        final Point[] circlePoints = CircleUtils.createCirclePoints(
                worldWidth - 2,
                worldHeight - 2);

        // create the lines of the walls
        final org.andengine.entity.primitive.Line[] walls = CircleUtils.createLines(
                circlePoints, 2, getVertexBufferObjectManager());

        for (org.andengine.entity.primitive.Line wall : walls) {
            // Each segment gets a line body matching its endpoints, so the balls collide with a
            // ring of 400 bodies.
            PhysicsFactory.createLineBody(physicsWorld, wall, WALL_FIXTURE);
            this.scene.attachChild(wall);
        }

    }

    @Override
    public org.andengine.engine.options.EngineOptions onCreateEngineOptions() {
        final org.andengine.engine.camera.Camera camera = new org.andengine.engine.camera.Camera(
                0.0f, 0.0f, worldWidth, worldHeight);

        // Full screen and fixed portrait, with a ratio policy that keeps the 1:1 world aspect when
        // scaling to the surface.
        return new org.andengine.engine.options.EngineOptions(
                true, org.andengine.engine.options.ScreenOrientation.PORTRAIT_FIXED,
                new org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy(
                        worldWidth, worldHeight), camera);

    }

    /**
     * The tag equals the loop index. repositionEscapedBalls finds a ball's sprite by that tag.
     */
    private void addBall(final float x, final float y, int tag) {
        Log.e(CLASS_NAME, "addLuckyBall, x=" + x + ", y=" + y + " tag=" + tag);
        final org.andengine.entity.sprite.AnimatedSprite ball = new org.andengine.entity.sprite.AnimatedSprite(x, y,
                ballTextureRegion, getVertexBufferObjectManager());

        // The circle body's size and position are taken from the sprite.
        final Body body = PhysicsFactory.createCircleBody(
                physicsWorld, ball, BodyDef.BodyType.DynamicBody, BALL_FIXTURE
        );
        ball.setTag(tag);
        scene.attachChild(ball);

        // The connector copies the body's position and rotation onto the sprite each step.
        physicsWorld.registerPhysicsConnector(new org.andengine.extension.physics.box2d.PhysicsConnector(
                ball, body, true, true));

        ballBodies.add(body);
    }

    @Override
    public boolean onSceneTouchEvent(org.andengine.entity.scene.Scene pScene, org.andengine.input.touch.TouchEvent pSceneTouchEvent) {
        return false;
    }

    @Override
    public void onAccelerationAccuracyChanged(org.andengine.input.sensor.acceleration.AccelerationData iSensorEvent) {

    }

    @Override
    public void onAccelerationChanged(org.andengine.input.sensor.acceleration.AccelerationData pAccelerometerData) {
        final Vector2 gravity;
        // A squared x/y magnitude above 100 counts as shaking. For x=6, y=9 the sum is 117, giving
        // gravity (18, 72); a gentle x=3, y=4 gives (3, 16).
        if (pAccelerometerData.getX() * pAccelerometerData.getX() + pAccelerometerData.getY()
                * pAccelerometerData.getY() > 100) {
            // yes. push them more when shook
            gravity = org.andengine.extension.physics.box2d.util.Vector2Pool.obtain(
                    pAccelerometerData.getX() * 3, pAccelerometerData.getY() * 8);

        } else {
            // no. push them just as they were lying on the
            // table
            gravity = org.andengine.extension.physics.box2d.util.Vector2Pool.obtain(
                    pAccelerometerData.getX(), pAccelerometerData.getY() * 4);
        }
        physicsWorld.setGravity(gravity);
        org.andengine.extension.physics.box2d.util.Vector2Pool.recycle(gravity);

        // This is fallback shake detection for devices without a linear-acceleration sensor;
        // otherwise onSensorChanged does this job.
        if (!linearAccelAvailable) {
            float x = pAccelerometerData.getX();
            float y = pAccelerometerData.getY();
            // 通过低通滤波来获取真实的加速度
            mGravity[0] = mGravity[0] * alpha + (1 - alpha) * x;
            mGravity[1] = mGravity[1] * alpha + (1 - alpha) * y;
            // Subtracting the smoothed gravity leaves the quick change. From a zero estimate, x=20
            // sets mGravity[0] to 2 and the linear x to 18, above the threshold of 15, so the win
            // starts.
            mLinearAcceleration[0] = x - mGravity[0];
            mLinearAcceleration[1] = y - mGravity[1];
            for (Body ball : ballBodies) {
                // Each ball gets the linear acceleration times 100 at its centre, and the true
                // flag wakes it.
                ball.applyForce(new Vector2(mLinearAcceleration[0] * 100,
                        mLinearAcceleration[1] * 100), ball.getWorldCenter(), true);
            }
            // Only positive values are compared, so a hard move toward negative x or y alone does
            // not start the win here.
            if (mLinearAcceleration[0] > TILT_THRESHOLD || mLinearAcceleration[1] > TILT_THRESHOLD) {
                triggerWin(ballView, findViewById(R.id.iv_lucky_ball_shadow),
                        findViewById(R.id.iv_click_me));
            }
        }
    }

    private void triggerWin(View ballView, View ballShadowView, View clickMeView) {
        // Created with the current views on the first win and reused after that.
        if (null == winAnimator) {
            winAnimator = new WinAnimator(ballView, ballShadowView, clickMeView, null);
        }
        // A win while the animation runs is ignored, so repeated shakes do not restart it.
        if (!winAnimator.isRunning()) {
            if(clickMeView.getVisibility()== View.VISIBLE){
                clickMeView.setVisibility(View.INVISIBLE);
            }
            winAnimator.startAnimation();
            shakeView(bottomTipsView);
        }
    }

    @Override
    protected void onPause() {
        applyCloseTransition();
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copied so that the runnable below, which runs later on the update thread, keeps this
        // event's readings.
        final float[] values = event.values.clone();
        if (values[0] > SHAKE_ACCEL_THRESHOLD || values[1] > SHAKE_ACCEL_THRESHOLD) {
            Log.d(CLASS_NAME, "线性加速度，x=" + values[0] + ", y=" + values[1]
                    + ", z=" + values[2]);
        }
        // Above 25 on the positive x or y axis counts as a strong shake and starts the win; for
        // example x=30, y=0 does.
        if (values[0] > SHAKE_ACCEL_THRESHOLD || values[1] > SHAKE_ACCEL_THRESHOLD) {
            triggerWin(ballView, findViewById(R.id.iv_lucky_ball_shadow),
                    findViewById(R.id.iv_click_me));
        }
        // Both axes must exceed 3 at once before balls are repositioned and pushed, between two
        // physics steps on the engine's update thread.
        if (values[0] > MIN_SHAKE_ACCEL && values[1] > MIN_SHAKE_ACCEL) {
            runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    // Escaped balls are respawned first, so the push also reaches their fresh
                    // bodies.
                    repositionEscapedBalls();
                    for (Body ball : ballBodies) {
                        ball.applyForce(new Vector2(values[0] * 100,
                                values[1] * 100), ball.getWorldCenter(), true);
                    }
                }
            });
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lucky_ball_bottom_tips:
                // The tips image always shakes; with neither sensor present, tapping it is the
                // only way to start the win.
                shakeView(bottomTipsView);
                if (!linearAccelAvailable && !accelerometerAvailable) {//模拟器环境，点击触发
                    triggerWin(ballView, findViewById(R.id.iv_lucky_ball_shadow),
                            findViewById(R.id.iv_click_me));
                }
                break;
            case R.id.iv_lucky_ball:
            case R.id.iv_click_me:
                //如果动画状态不是开始动画，则跳转签收页面
                if (winAnimator != null && !winAnimator.isRunning()) {
                    SignatureActivity.start(this, banner);
                }
                break;
        }
    }

    private void shakeView(View targetView) {
        AnimatorSet animatorSet = new AnimatorSet();

        float len = Utils.dpToPx(6);

        ObjectAnimator moveX = ObjectAnimator.ofFloat(
                targetView,
                "translationX",
                0f, len, 0f, -len, 0f
        );
        // Four repeats give five passes; with the 80 ms the set gives each child, the shake lasts
        // 400 ms.
        moveX.setRepeatCount(4);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(
                targetView,
                "translationY",
                0f, len, 0f, -len, 0f
        );
        moveY.setRepeatCount(4);

        animatorSet.playTogether(moveX, moveY);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.setDuration(80);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (ENABLE_VIBRATION) {
                    // Repeat index 1 loops the pattern from its second entry until onAnimationEnd
                    // cancels it.
                    vibrator.vibrate(VIBRATION_PATTERN, 1);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                vibrator.cancel();
            }
        });

        animatorSet.start();
    }

    private void loadBanner() {
        // The pending request is kept here and set back to null in both callbacks.
        bannerRequest = getBannerApi().getBallotResult(
                new IReqCallback<RespBallotResult>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        bannerRequest = null;
                    }

                    @Override
                    public void deliverResponse(RespBallotResult response) {
                        bannerRequest = null;
                        // Each level is null-checked, and banner and the image load are set only
                        // when data is present.
                        if (null != response && null != response.getResult()
                                && null != response.getResult().getData()) {
                            banner = response.getResult().getData();
                            DefaultImages.loadImage(
                                    LuckyBall2Activity.this,
                                    banner.getPic(),
                                    new SimpleTarget() {
                                        @Override
                                        public void onResourceReady(Object o,
                                                GlideAnimation animation) {
                                            setBannerBitmap((Bitmap) o, animation);
                                        }

                                        public void setBannerBitmap(Bitmap bitmap,
                                                GlideAnimation<? super Bitmap> anim) {
                                            // Stored in the static field so it outlives this
                                            // callback; onDestroy clears it.
                                            bannerBitmap = bitmap;
                                        }
                                    }
                            );
                        }
                    }

                }
        );
    }

    private ApiBanner getBannerApi() {
        if (bannerApi == null) {
            // Created on first use and reused for later requests.
            bannerApi = new ApiBanner(CLASS_NAME);
        }
        return bannerApi;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerBitmap != null) {
            // Dropping the static reference lets the bitmap be collected once nothing else holds
            // it.
            bannerBitmap = null;
        }
    }

    protected void applyOpenTransition() {
        this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    protected void applyCloseTransition() {
        this.overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LuckyBall2Activity.class);
        context.startActivity(intent);
    }

    /**
     * 重新设置逃逸出去的小球
     */
    private void repositionEscapedBalls() {

        // Checks scene children 0 to BALL_COUNT-1, removes any whose centre is farther than
        // worldWidth - 64 from (480, 480) with its body and connector, and respawns it at the
        // centre with the same tag.
        for (int i = 0; i < BALL_COUNT; i++) {
            // Tags 0 to 9 are the ball sprites set in addBall; a tag with no child is skipped.
            final org.andengine.entity.sprite.TiledSprite ball = (org.andengine.entity.sprite.TiledSprite) scene.getChildByTag(i);
            if (null != ball) {
                // Adding 64, half the 128-pixel sprite, turns the top-left corner into the centre.
                float curX = ball.getX() + 64;
                float curY = ball.getY() + 64;
                float d = CircleUtils.distance(
                        new Point(curX, curY),
                        new Point(480f, 480f)
                );
                // The limit is 960 − 64 = 896 from the centre; a ball centred at (1400, 480) is
                // 920 away and gets respawned.
                if (d > worldWidth - 64) {
                    LogUtil.debug(CLASS_NAME, "adjustBall=" + d + "---tag=" + i);
                    final org.andengine.extension.physics.box2d.PhysicsConnector connector =
                            physicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(ball);
                    // The connector is unregistered before its body is destroyed, so nothing
                    // copies from a freed body onto the sprite.
                    physicsWorld.unregisterPhysicsConnector(connector);
                    physicsWorld.destroyBody(connector.getBody());
                    scene.detachChild(ball);
                    // Removing the old body keeps the force loops off destroyed bodies; addBall
                    // appends the replacement.
                    ballBodies.remove(connector.getBody());
                    addBall(416f, 416f, i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go on to UMShareAPI after the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
