/*
 * Shows a banner picture next to the signed-in user's avatar and name, and reveals the picture by
 * growing its container from a thin strip to full height while a scroll-bar image shows. The
 * picture comes from the static LuckyBall2Activity.bannerBitmap when it holds an unrecycled
 * bitmap. Otherwise it comes from the ballot-result request, and the fetched bitmap is then stored
 * back into that static field. The share button passes the current BannerModel to ShareManager,
 * and leaving through back or the close icon launches MainActivity. Enter and exit transitions are
 * overridden in onCreate and onPause.
 */
package com.ixronix.lucky.ball.luckball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.volley.VolleyError;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.util.DefaultImages;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiBanner;
import com.ixronix.lucky.api.RespBallotResult;
import com.ixronix.lucky.app.share.ShareManager;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.other.BannerModel;
import com.core.account.AccountManager;
import com.umeng.socialize.UMShareAPI;

/**
 * Description: 我的签名页面
 */
public class SignatureActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SignatureActivity.class.getName();

    private ImageView image;
    private ImageView scrollBar;
    private LinearLayout signLayout;
    private View stepImage;
    private ImageView avatarImage;
    private TextView usernameText;
    private Button shareButton;
    private ImageView deleteImage;
    private ApiBanner bannerApi;
    private BaseRequest request;
    private BannerModel banner;

    /**
     * Half the screen width, taken when the activity is created; a 1080px screen gives 540px,
     * which sizes the image and, plus 20dp, the scroll bar.
     */
    private int imageWidth = (int) (AppContext.screenWidth * 0.5f);

    /**
     * The model travels under the "EXTRA_DATA" key, which onCreate reads back with the same
     * string.
     */
    public static void start(Context context, BannerModel bannerModel) {
        Intent starter = new Intent(context, SignatureActivity.class);
        starter.putExtra("EXTRA_DATA", bannerModel);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overrideEnterAnimation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_layout);

        // Paired with the unregister in onDestroy so the bus stops holding this activity once it
        // is gone.
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            banner = (BannerModel) bundle.get("EXTRA_DATA");
        }
        signLayout = findViewById(R.id.ll_sign);
        stepImage = findViewById(R.id.ll_step_image);
        image = findViewById(R.id.iv_image);
        scrollBar = findViewById(R.id.iv_scroll_bar);
        avatarImage = findViewById(R.id.iv_avatar_newyear);
        usernameText = findViewById(R.id.tv_username);
        shareButton = findViewById(R.id.btn_share);
        deleteImage = findViewById(R.id.iv_delete);

        shareButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);

        image.getLayoutParams().width = imageWidth;
        scrollBar.getLayoutParams().width = imageWidth + AppContext.dpToPx(20.0F);
        // With imageWidth 540 and 20dp = 60px at density 3, this is 540*1.91 = 1031.4 plus
        // 600*88/456 ≈ 115.8, giving 1147 after truncation.
        signLayout.setMinimumHeight((int) (imageWidth * 1.91F + (imageWidth + AppContext.dpToPx(20.0F)) * 88.0F / 456.0F));
        // A recycled bitmap cannot be drawn, so the shared one is reused only when present and not
        // recycled; otherwise it is fetched.
        if (LuckyBall2Activity.bannerBitmap != null && !LuckyBall2Activity.bannerBitmap.isRecycled()) {
            int width = LuckyBall2Activity.bannerBitmap.getWidth();
            int height = LuckyBall2Activity.bannerBitmap.getHeight();
            // Keeps the bitmap's aspect ratio at imageWidth with integer division: a 750x1430
            // bitmap at width 540 gives 540*1430/750 = 1029.
            image.getLayoutParams().height = imageWidth * height / width;
            image.setImageBitmap(LuckyBall2Activity.bannerBitmap);
            // Must follow the height assignment, because the reveal reads the image's layout
            // height as its end value.
            startRevealAnimation();
        } else {
            loadBanner();
        }
        // Shows the user only when the intent carried a banner; a banner that arrives later
        // through loadBanner does not lead back here.
        showUserInfo(banner);
    }

    /**
     * Grows the step container's height from 30dp to the image's layout height over 800ms with
     * acceleration, showing the scroll bar meanwhile; callers set the image height first.
     */
    private void startRevealAnimation() {
        scrollBar.setVisibility(View.VISIBLE);
        final int startHeight = Utils.dpToPx(30);
        final int imageHeight = image.getLayoutParams().height;
        final int hideThreshold = Utils.dpToPx(30);
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, imageHeight);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = stepImage.getLayoutParams();
                layoutParams.height = height;
                stepImage.setLayoutParams(layoutParams);
                // Hides the bar once within 30dp of the end; with imageHeight 1029 at density 3
                // (threshold 90px) it hides from height 939 onward.
                if (imageHeight - height <= hideThreshold) {
                    scrollBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the bar ends hidden even when the
                // animation does not reach its last update.
                scrollBar.setVisibility(View.INVISIBLE);
            }
        });
        animator.setTarget(stepImage);
        animator.start();
    }

    @Override
    protected void onPause() {
        // Sets the scale/translate exit pair each time this screen is paused.
        overrideExitAnimation();
        super.onPause();
    }

    protected void overrideEnterAnimation() {
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    protected void overrideExitAnimation() {
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // Shares whichever banner is current: the intent's, or the one stored when
                // loadBanner's response arrived.
                ShareManager.shareConfigured(SignatureActivity.this, banner);
                break;
            case R.id.iv_delete:
                // Opens MainActivity without finishing this activity.
                MainActivity.launch(SignatureActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this activity first, then MainActivity is launched in its place.
        MainActivity.launch(this);
    }

    private void showUserInfo(BannerModel info) {
        if (info != null) {
            // The banner argument only gates this; the avatar and name come from AccountManager's
            // current user.
            DefaultImages.loadImage(this, avatarImage, AccountManager.getUser().getAvatar());
            usernameText.setText(AccountManager.getUser().getName());
        }
    }

    public void onEventMainThread(LuckyEventBusEntity messageEvent) {}

    private void loadBanner() {
        // The in-flight request is kept in the request field and cleared on both success and
        // error.
        request = getBannerApi().getBallotResult(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse response) {
                showBallotResult((RespBallotResult) response);
            }

            public void showBallotResult(RespBallotResult result) {
                request = null;
                // A response missing any level of result or data leaves the screen without a
                // picture or reveal.
                if (result == null || result.getResult() == null
                        || result.getResult().getData() == null) {
                    return;
                }
                banner = result.getResult().getData();

                DefaultImages.loadBitmap(SignatureActivity.this, banner.getPic(), new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showBanner((Bitmap) resource, glideAnimation);
                    }

                    public void showBanner(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Stores the bitmap in the shared static so a later opening can skip the
                        // request; the height then follows the same aspect-ratio rule as onCreate.
                        LuckyBall2Activity.bannerBitmap = bitmap;
                        int width = LuckyBall2Activity.bannerBitmap.getWidth();
                        int height = LuckyBall2Activity.bannerBitmap.getHeight();
                        image.getLayoutParams().height = imageWidth * height / width;
                        image.setImageBitmap(LuckyBall2Activity.bannerBitmap);
                        startRevealAnimation();
                    }
                });
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                request = null;
            }
        });
    }

    /**
     * Created lazily on first use and tagged with this class's name.
     */
    private ApiBanner getBannerApi() {
        if (bannerApi == null) {
            bannerApi = new ApiBanner(TAG);
        }
        return bannerApi;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK, which needs them to complete share flows
        // started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaches the bitmap from the view; the bitmap itself stays in
        // LuckyBall2Activity.bannerBitmap for reuse.
        image.setImageDrawable(null);
    }
}
