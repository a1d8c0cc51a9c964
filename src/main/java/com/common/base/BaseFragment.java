/*
 * Base fragment that mirrors BaseActivity's BaseView helpers for the platform Fragment. onCreate
 * sets host and tag and reads arguments through getExtras. onCreateView builds rootView and calls
 * findViews. onActivityCreated stores the saved state and calls initialize unless pendingInit is
 * set; in that case reinitialize must be called later. Progress, toast and launch helpers reach
 * the activity through host.getActivity(), and onDestroy clears host and the saved state.
 */
package com.common.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.AppResources;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;

public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Set to this fragment in onCreate and cleared in onDestroy; the activity-based helpers reach
     * the hosting activity through it.
     */
    protected BaseView host;
    protected View rootView;
    /**
     * Created on first use and reused across showProgress calls, like the activity's dialog.
     */
    private ProgressDialog progressDialog;
    public String tag;
    protected boolean isDestroyed;
    public String extraTag;
    /**
     * Kept from onActivityCreated so reinitialize can pass the same state to initialize; null
     * after onDestroy.
     */
    protected Bundle savedState;
    public boolean pendingInit = false;// pendingInit 为true表示暂时不进行initialize()，false表示进行initialize()
    protected View placeholderView;

    @Override
    public boolean hasStatusView() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = this;
        tag = getClass().getName();

        getExtras(getArguments());
    }

    @Override
    public void getExtras(Bundle extras) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is null when contentViewRes() is not positive and contentView() returns null,
        // and returning null gives the fragment no UI.
        inflateContent(inflater, container, savedInstanceState);
        findViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;

        // When initialization is deferred, the caller must call reinitialize once the fragment
        // should set itself up.
        if (!pendingInit) {
            initialize(savedInstanceState);
        }
    }


    protected void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int contentViewRes = contentViewRes();
        if (contentViewRes > 0) {
            rootView = inflater.inflate(contentViewRes, container, false);
        } else {
            rootView = contentView();
        }
    }

    /**
     * Passes the state saved in onActivityCreated to initialize and then clears pendingInit. Each
     * call initializes again.
     */
    public void reinitialize() {
        initialize(savedState);
        pendingInit = false;
    }

    @Override
    public View contentView() {
        return null;
    }

    @Override
    public int statusViewRes() {
        return 0;
    }

    protected View inflateView(@LayoutRes int viewRes) {
        // Inflates with AppContext.instance rather than the fragment's activity, and with a null
        // parent.
        LayoutInflater inflater = LayoutInflater.from(AppContext.instance);
        return inflater.inflate(viewRes, null);
    }

    @Override
    public boolean hasNetwork() {
        return AndroidUtils.isNetworkAvailable(AppContext.instance);
    }

    public void toastNoNetwork() {
        toast(AppResources.string.net_error);
    }

    @Override
    public void showProgress(CharSequence message) {
        Activity activity = host.getActivity();
        // No dialog is shown while getActivity() returns null, for example before attach or after
        // detach.
        if (activity != null) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(activity, null, message);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        }
    }

    /**
     * Shows the dialog with an empty message.
     */
    public void showBlankProgress() {
        showProgress("");
    }


    public void showProgressRes(int resid) {
        showProgress(getString(resid));
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public <T extends View> T findView(@IdRes int id) {
        // Returns null before onCreateView or when no root view was built.
        return rootView == null ? (T) null : (T) rootView.findViewById(id);
    }

    @Override
    public void toast(CharSequence msg) {
        AndroidUtils.showToast(host.getActivity(), msg);
    }

    @Override
    public void toast(@StringRes int msg) {
        AndroidUtils.showToast(host.getActivity(), msg);
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(DefaultImages.placeholder);
        }
        DefaultImages.display(this, imageView, url);
    }


    @Override
    public void loadImage(ImageView imageView, String url, @DrawableRes int placeHolderRes) {
        DefaultImages.display(this, imageView, url, placeHolderRes);
    }

    @Override
    public void loadThumb(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(DefaultImages.thumb);
        }
        DefaultImages.display(this, imageView, url);

    }

    @Override
    public void loadThumb(ImageView imageView, String url, @DrawableRes int placeHolderRes) {
        DefaultImages.display(this, imageView, url, placeHolderRes);
    }


    @Override
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(clazz, null);
    }

    @Override
    public void startActivity(Class<? extends Activity> clazz, Bundle extras) {
        // The host activity is the Intent's context; the final call is Fragment's own
        // startActivity(Intent).
        Intent intent = new Intent(host.getActivity(), clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        host = null;
        isDestroyed = true;
        savedState = null;
        super.onDestroy();
    }

    /**
     * Finishes the hosting activity, not just this fragment.
     */
    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void finish(Intent data) {
        // Hands RESULT_OK and data back to the activity's caller, then finishes that activity.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }


}
