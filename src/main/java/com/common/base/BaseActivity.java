/*
 * Base activity that runs a fixed setup sequence in onCreate: register with AppContext, apply the
 * open animation, read intent extras, inflate content (optionally wrapping a status view), find
 * views, then initialize. It gives subclasses the same BaseView surface that BaseFragment offers:
 * a reused progress dialog, toasts, image loading through DefaultImages, and activity launching.
 * Permission callbacks are kept in a SparseArray keyed by request code, and
 * onRequestPermissionsResult consumes each one once. On destroy it unregisters from AppContext,
 * drops pending callbacks, marks itself destroyed and passes its class-name tag to
 * RQSingleton.cancelAll.
 */
package com.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.AppResources;
import com.common.api.RQSingleton;
import com.common.permission.PermissionCallback;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Inflated status view; stays null unless hasStatusView() is true and statusViewRes() returns
     * a positive layout id.
     */
    protected View mStatusView;
    /**
     * Created on the first showProgress call and reused afterwards, so one activity owns at most
     * one dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set to the concrete class name in onCreate and passed to RQSingleton.cancelAll in onDestroy.
     */
    public String mVolleyTag;
    /**
     * 权限回调
     */
    protected SparseArray<PermissionCallback> mIPermissionListeners;

    /**
     * Order matters: setStartAnimation runs before super.onCreate, and getExtras runs before
     * inflation so findViews and initialize can use values read from the launching intent.
     * Subclasses customise these hooks rather than onCreate.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppContext.pushActivity(this);
        setStartAnimation();
        super.onCreate(savedInstanceState);
        getExtras(getIntent().getExtras());
        mVolleyTag = this.getClass().getName();

        inflateContentView();
        findViews();
        initialize(savedInstanceState);

    }

    @Override
    public void getExtras(Bundle extras) {

    }

    /**
     * A positive contentViewRes() is used in preference to contentView(). The context_base wrapper
     * holding the status view reaches setContentView only when no content view is produced.
     * Example: hasStatusView true with statusViewRes 0 builds no wrapper at all.
     */
    protected void inflateContentView() {
        boolean wrapped = false;
        if (hasStatusView()) {
            int statusViewRes = statusViewRes();
            if (statusViewRes > 0) {
                mStatusView = inflateView(statusViewRes);
                wrapped = true;
            }
        }

        ViewGroup wrappingView = null;
        if (wrapped) {
            wrappingView = (ViewGroup) inflateView(AppResources.layout.context_base);
            wrappingView.addView(mStatusView);
        }

        View contentView;
        int contentViewRes = contentViewRes();
        if (contentViewRes > 0) {
            contentView = inflateView(contentViewRes);
        } else {
            contentView = contentView();
        }
        if (contentView != null) {
            setContentView(contentView);
        } else if (wrappingView != null) {
            setContentView(wrappingView);
        }
    }

    @Override
    public boolean hasStatusView() {
        return false;
    }

    /**
     * Inflates with a null parent, so layout_ attributes on the layout's root take effect only
     * once the view is added to a parent.
     */
    protected View inflateView(@LayoutRes int viewRes) {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(viewRes, null);
    }

    @Override
    public boolean hasNetwork() {
        return AndroidUtils.isNetworkAvailable((Context) this);
    }

    public void toastNoNetwork() {
        toast(AppResources.string.net_error);
    }

    @Override
    public void showProgress(CharSequence message) {
        // Once onDestroy has set isDestroy, no dialog is shown for this activity.
        if (!isDestroy) {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, null, message);
                // Back cancels the dialog, but touches outside it do not.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
            } else {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        }

    }

    public void showProgress(@StringRes int resid) {
        showProgress(getString(resid));
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog was created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

    @Override
    public void toast(CharSequence msg) {
        AndroidUtils.showToast(this, msg);
    }

    @Override
    public void toast(@StringRes int msg) {
        AndroidUtils.showToast(this, msg);
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        // For a null or empty url the placeholder drawable is set directly before
        // DefaultImages.display is called.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(DefaultImages.placeholder);
        }
        DefaultImages.display((BaseView) this, imageView, url);
    }

    @Override
    public void loadImage(ImageView imageView, String url, @DrawableRes int placeHolderRes) {
        DefaultImages.display((BaseView) this, imageView, url, placeHolderRes);
    }

    @Override
    public void loadThumb(ImageView imageView, String url) {
        // Same handling as loadImage, but an empty url shows the thumb drawable.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(DefaultImages.thumb);
        }
        DefaultImages.display((BaseView) this, imageView, url);
    }

    @Override
    public void loadThumb(ImageView imageView, String url, @DrawableRes int placeHolderRes) {
        DefaultImages.display((BaseView) this, imageView, url, placeHolderRes);
    }

    @Override
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(clazz, null);
    }

    @Override
    public void startActivity(Class<? extends Activity> clazz, Bundle extras) {
        Intent intent = new Intent(this, clazz);
        // extras may be null, in which case the intent carries only the target class.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, not only when finishing, so the close animation is also applied
        // when another activity covers this one.
        setFinishAnimation();
        super.onPause();
    }

    protected void setStartAnimation() {
        overridePendingTransition(AppResources.anim.activity_open_translate, AppResources.anim.activity_close_scale);
    }

    protected void setFinishAnimation() {
        overridePendingTransition(AppResources.anim.activity_open_scale, AppResources.anim.activity_close_translate);
    }

    @Override
    public View contentView() {
        return null;
    }

    @Override
    public int statusViewRes() {
        return 0;
    }

    /**
     * Read by showProgress; set only after super.onDestroy, and false for the rest of the
     * activity's life.
     */
    public boolean isDestroy = false;

    /**
     * Pending permission callbacks are dropped here, so no late result can reach them after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        AppContext.removeActivity(this);
        if (mIPermissionListeners != null) {
            mIPermissionListeners.clear();
            mIPermissionListeners = null;
        }
        super.onDestroy();
        isDestroy = true;
        RQSingleton.cancelAll(mVolleyTag);
    }

    /**
     * Builds fragment arguments from an intent. The data Uri goes under the key "_uri" and every
     * extra is copied in; a null intent yields an empty Bundle.
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }

        final Uri data = intent.getData();
        if (data != null) {
            arguments.putParcelable("_uri", data);
        }

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(intent.getExtras());
        }

        return arguments;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void finish(Intent i) {
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * The map is created lazily. Registering a second callback with the same code replaces the
     * first.
     */
    public void addIPermissionListener(PermissionCallback l, int code) {
        if (mIPermissionListeners == null) {
            mIPermissionListeners = new SparseArray<>();
        }
        mIPermissionListeners.put(code, l);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, so with several permissions the outcome follows the
        // first one. The callback is removed once it has run. An empty permissions array leaves it
        // registered.
        if (!AndroidUtils.isEmpty(mIPermissionListeners)) {
            if (permissions.length > 0) {
                PermissionCallback callback = mIPermissionListeners.get(requestCode);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && callback != null) {
                    callback.onGranted();
                } else if (callback != null) {
                    callback.onDenied();
                }
                mIPermissionListeners.remove(requestCode);
            }
        }
    }

    //根据存在SharedPreferencess 里面的 lan 这个值 切换 资源key 到指定的语言 如：values-CN/zh/en/jp-rjp
    public void switchCountryLanguage() {
        // Ids outside 1 to 5 fall back to Locale.getDefault(), just like 0.
        int langauge_id = Handler_SharedPreferences.getIntByKey("lan");
        Log.d(mVolleyTag, "switchCountryLanguage:langauge_id=" + langauge_id);//根据SharedPreferences返回的国家id动态设置语言id

        Resources resources =this.getResources();
        Configuration conf = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        switch (langauge_id) {
            case 0:
                conf.locale = Locale.getDefault();// 获取系统默认，这是只语言；
                break;
            case 1:
                conf.locale = Locale.ENGLISH;//英语
                break;
            case 2:
                conf.locale = Locale.SIMPLIFIED_CHINESE;//中文-简体
                break;
            case 3:
                conf.locale = Locale.TRADITIONAL_CHINESE;//繁体
                break;
            case 4:
                conf.locale = Locale.JAPAN;//日语
                break;
            case 5:
                conf.locale = Locale.KOREA;//韩语
                break;
            default:
                conf.locale = Locale.getDefault();
                break;
        }
        // Changes this Resources object in place; text already set on views stays until it is
        // reloaded.
        resources.updateConfiguration(conf, dm);//更改资源
    }

}
