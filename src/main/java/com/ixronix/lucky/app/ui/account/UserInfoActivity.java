/*
 * Shows a user's profile and, when it belongs to the logged-in account, lets the avatar, nickname,
 * sex, birthday, city and intro be edited and saved, and an Echo account be bound or unbound.
 * initialize reads the MUser that start put under "EXTRA_DATA". It fills the views at once for the
 * user's own profile, then fetches a fresh copy by id and fills them again. Pickers and dialogs
 * write pending values into fields (avatarUrl, sexValue, birthday, city), which saveUserInfo
 * checks and sends. Binding is a chain: authorize data, EchoLogin, token exchange, openBind, then
 * onUserUpdated. isSelf decides through updateEditState which controls stay active.
 */
package com.ixronix.lucky.app.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EchoLogin;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.base.ImagePicker;
import com.android.pc.util.Handler_String;
import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.util.LogUtil;
import com.common.util.DefaultImages;
import com.core.account.AccountManager;
import com.ixronix.echo.data.model.account.MAccount;
import com.ixronix.echo.data.model.account.UserUIUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.param.UserParams;
import com.ixronix.lucky.app.chat.dbutils.UserSyncDBHelper;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.account.MEchoAuth;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespGetEchoAuth;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.account.RespUserInfo;
import com.ixronix.lucky.bean.account.UserInfoData;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.location.LocationDBUnit;
import com.ixronix.lucky.utils.BaiduLocationManager;
import com.ixronix.lucky.utils.ConstellationUtils;
import com.ixronix.lucky.utils.DialogUtils;
import com.ixronix.lucky.utils.LuckyUtils;
import com.ixronix.lucky.utils.UploadUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;

/**
 * Acts as the click listener for the profile rows, the two Echo labels and the toolbar's right
 * text; onClick tells them apart by view id.
 */
public class UserInfoActivity extends BaseLuckyActivity implements
        View.OnClickListener {

    private final static int REQUEST_CODE_EDIT = 100;
    /**
     * Passed to LocationActivity.start and matched in onActivityResult to pick up the chosen city.
     */
    private static final int REQUEST_CODE_LOCATION = 24;
    /**
     * Converted from dp once, when the class loads, through AppContext.
     */
    private static final int toolbarPaddingLeft = AppContext.dpToPx(10.5f);
    private static final int toolbarPaddingRight = AppContext.dpToPx(12.5f);

    private ImageView avatarView;
    private EditText nickEdit;
    private TextView sexView, ageView, constellationView, locationView;
    private EditText introEdit;
    /**
     * Kept so a new save cancels any earlier save request that is still running before it sends
     * its own.
     */
    private BaseRequest saveRequest;

    /**
     * Pending city sent on save; set from the profile, from the location fallback or from the
     * location screen's result.
     */
    private String city;
    /**
     * Pending birthday as year-month-day; filled from the profile or from the date picker.
     */
    private String birthday;
    /**
     * Pending sex: 1 for the first gender option, 2 for the second; zero or below blocks saving.
     */
    private int sexValue;
    private ApiAccount apiAaccount;
    /**
     * Resolved through AppContext.instance when the class loads, so that instance must exist by
     * then; index i maps to sexValue i + 1.
     */
    private static final String[] genderOptions = new String[] {
            AppContext.instance.getString(R.string.boy),
            AppContext.instance.getString(R.string.girl) };

    private DatePickerDialog datePicker;
    /**
     * Avatar sent on save: the profile's avatar, or the filename returned by a successful upload;
     * saving stops while it is empty.
     */
    private String avatarUrl;
    private AlertDialog sexDialog;
    private ImagePicker avatarPicker;
    private String birthYear;
    private LinearLayout headLayout, nickLayout, sexLayout, ageLayout,
            constellationLayout, locationLayout, introLayout;
    private TextView locationView1;
    /**
     * Profile on screen; replaced by the server copy in requestUserInfo and by onUserUpdated.
     */
    private MUser user;
    private boolean unusedFlag;
    private TextView unbindView;
    private LinearLayout echoLayout;
    private CircleImageView avatarCircleView;
    private ImageView vipIconView;
    private TextView echoNameView, famousTitleView;
    /**
     * Authorize data from bindEcho; onComplete later reads its redirect URI for the token
     * exchange.
     */
    private MEchoAuth echoAuth;
    private EchoLogin.AuthListener echoAuthListener;
    private IReqCallback<RespGetEchoAuth> echoAuthCallback;
    private EchoLogin echoAuthHelper;
    private AlertDialog unbindDialog;
    private MAccount echoAccount;
    private View nickDivider;
    private ImageView vipBadge, avatarArrow, locationArrow;
    private View echoDivider;
    private TextView accountView, echoUnbindView;

    @Override
    public void initialize(@Nullable Bundle bundle) {
        // Runs first so the toolbar's right-text listener is in place before the rows are wired.
        setupToolbar();
        unbindView.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        constellationLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        echoUnbindView.setOnClickListener(this);

        // The instanceof check leaves user null when the extra is missing or of another type;
        // isSelf is then false and no fetch by id is made.
        if (null != getIntent() && getIntent().getSerializableExtra("EXTRA_DATA") instanceof MUser) {
            user = (MUser) (getIntent().getSerializableExtra(
                    "EXTRA_DATA"));
        }
        // Fills the views only for the own profile; requestUserInfo then overwrites them with
        // server data.
        loadUserInfo();
        requestUserInfo();
    }

    private void setupToolbar() {
        mToolbar.setPadding(toolbarPaddingLeft, 0, toolbarPaddingRight, 0);
        mToolbar.setTitle(R.string.lucky_top_bar_userinfo);
        // Without a login the right text becomes "register" and its clicks go to the inherited
        // mOnClickListener, so onClick's save case is not reached from it.
        mToolbar.setRightText(getResources().getString(R.string.complete), this);
        if (!AccountManager.isLogin()) {
            mToolbar.setRightText(getResources().getString(R.string.register),
                    mOnClickListener);

        }
    }

    /**
     * Built on first use and tied to mVolleyTag, so every request in this screen carries the
     * activity's tag.
     */
    private ApiAccount getAccountApi() {
        if (apiAaccount == null) {
            apiAaccount = new ApiAccount(mVolleyTag);
        }
        return apiAaccount;
    }

    protected void loadUserInfo() {
        if (isSelf()) {
            fillUserInfo();
        }
    }

    /**
     * Without network it only toasts. With a user it fetches that user's info by id; both
     * callbacks check isDestroy before touching the views.
     */
    protected void requestUserInfo() {
        if (hasNetwork()) {
            showProgress(R.string.loading);
            if (null != user) {
                getAccountApi().getUserInfo(
                        new IReqCallback<RespUserInfo>() {
                            @Override
                            public void deliverResponse(RespUserInfo response) {
                                if (!isDestroy) {
                                    hideProgress();
                                    if (response != null
                                            && response.getResult() != null) {
                                        UserInfoData data = response
                                                .getResult().getData();
                                        if (data != null) {
                                            // The server copy replaces the user passed in, and the
                                            // views are filled again from it.
                                            user = data.getUser();
                                            fillUserInfo();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!isDestroy) {
                                    hideProgress();
                                }
                            }
                        }, user.getId());
            }
        } else {
            toastNoNetwork();
        }
    }

    /**
     * Copies the user into the views, runs updateEditState to switch between edit and read-only
     * modes, then loads avatarUrl, sexValue and birthday so a save starts from the current values.
     */
    private void fillUserInfo() {
        if (null != user) {
            DefaultImages.loadAvatar((BaseView) this, avatarView, user.getAvatar());
            nickEdit.setText(user.getName());
            sexView.setText(user.getSexText());
            ageView.setText(user.getAge() + "");
            String xingzuo;
            xingzuo = user.getConstellation();
            if(TextUtils.isEmpty(xingzuo)){
                xingzuo = getResources().getString(R.string.unfill);
            }
            constellationView.setText(xingzuo);

            // An empty position falls back to the location manager's city only for the own
            // profile; for others the city can stay empty.
            city = user.getPos();
            if (TextUtils.isEmpty(city)) {
                if (isSelf()) {
                    city = BaiduLocationManager.getCity();
                }
            }
            locationView.setText(city);
            String info = user.getIntro();
            if (!TextUtils.isEmpty(info)) {
                introEdit.setText(info);
            } else {
                // An empty intro is cleared and shows a placeholder hint in its place.
                introEdit.setText("");
                introEdit.setHint(getResources().getString(R.string.resume_none));
            }
            int length = introEdit.getText().toString().length();
            // Places the cursor after the existing text so typing appends.
            introEdit.setSelection(length);
            echoAccount = user.getEcho_user();
            // The divider is shown before the bound state is known; updateEditState hides it again
            // when no Echo account is bound.
            echoDivider.setVisibility(View.VISIBLE);
            if (null != echoAccount) {
                showEchoAccount(echoAccount);
            }
        }
        updateEditState();
        avatarUrl = user.avatar;
        loadThumb(avatarView, avatarUrl);
        // Writes the name field into the nickname again unless need_complete_info equals 1.
        if (1 != user.getNeed_complete_info()) {
            nickEdit.setText(user.name);
        }
        nickEdit.setSelection(nickEdit.length());
        sexValue = user.sex;
        birthday = user.getBirthday();
    }

    /**
     * Fills the Echo row from the account: avatar, icons, name and famous title. The unbind label
     * takes the account's own unbind text.
     */
    public void showEchoAccount(final MAccount account){
        if (null != account){
            loadThumb(avatarCircleView, account.getAvatar());
            if (LogUtil.isDebug()){
               clearVipView();
            }
            UserUIUtils.bindUserIcons(account, vipBadge, vipIconView, UserInfoActivity.this);
            echoNameView.setText(account.getName());
            showFamousTitle();
            unbindView.setText(account.getUnbind());
        }
    }

    /**
     * Builds "title,subtitle" from whichever parts exist. Title A with subtitle B gives "A,B". A
     * alone gives "A," and then the comma is removed at index A.length(), leaving "A". B alone
     * gives "B". Neither gives an empty but visible label. Non-famous accounts hide the label.
     */
    private void showFamousTitle() {
        if (null != echoAccount) {
            if (LogUtil.isDebug()) {
               clearVipView();
            }
            if (!echoAccount.isFamous()) {
                famousTitleView.setVisibility(View.GONE);
            } else {
                StringBuilder resultBul = new StringBuilder();
                String title = echoAccount.getFamous_type_title();
                if (!TextUtils.isEmpty(title)) {
                    resultBul.append(title).append(",");
                }
                String subTitle = echoAccount.getFamous_sub_type_title();
                if (!TextUtils.isEmpty(subTitle)) {
                    resultBul.append(subTitle);
                } else if (!TextUtils.isEmpty(title)) {
                    // drop the trailing comma
                    resultBul.deleteCharAt(title.length());
                }
                famousTitleView.setVisibility(View.VISIBLE);
                famousTitleView.setText(resultBul.toString());
            }
        }
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    /**
     * The famous-title label is bound to the id tv_userinfo_intro, while the editable intro is
     * et_userinfo_info; nameView is declared below the method but assigned here.
     */
    @Override
    public void findViews() {
        headLayout = findView(R.id.ll_userinfo_head);
        nameView = findView(R.id.tv_userinfo_name);
        avatarView = findView(R.id.iv_userinfo_avatar);
        nickLayout = findView(R.id.ll_userinfo_nick);
        nickEdit = findView(R.id.et_userinfo_nick);
        sexView = findView(R.id.tv_userinfo_sex);
        ageView = findView(R.id.tv_userinfo_age);
        constellationView = findView(R.id.tv_userinfo_xingzuo);
        locationView = findView(R.id.tv_userinfo_lication);
        introEdit = findView(R.id.et_userinfo_info);
        // edit view
        sexLayout = findView(R.id.ll_userinfo_sex);
        ageLayout = findView(R.id.ll_userinfo_age);
        constellationLayout = findView(R.id.ll_userinfo_xz);
        locationLayout = findView(R.id.ll_userinfo_location);
        introLayout = findView(R.id.ll_userinfo_intro);
        nickDivider = findView(R.id.v_userinfo_nick_line);
        accountView = findView(R.id.tv_userinfo_account);
        echoLayout = findView(R.id.ll_userinfo_echo);

        avatarCircleView = findView(R.id.avatar);
        vipIconView = findView(R.id.iv_userinfo_v);
        echoNameView = findView(R.id.name);
        famousTitleView = findView(R.id.tv_userinfo_intro);

        unbindView = findView(R.id.tv_userinfo_unbind);

        echoDivider = findView(R.id.v_userinfo_line);
        echoUnbindView = findView(R.id.tv_userinfo_echo_unbind);
        vipBadge = findView(R.id.iv_userinfo_vip);
        avatarArrow = findView(R.id.avatar_arrow);
        locationArrow = findView(R.id.location_arrow);
    }

    private TextView nameView;

    /**
     * Puts the user in the intent as a serializable extra under the key initialize reads.
     */
    public static void start(Context ctx, MUser user) {
        Intent intent = new Intent(ctx, UserInfoActivity.class);
        intent.putExtra("EXTRA_DATA", user);
        ctx.startActivity(intent);
    }

    /**
     * Sex, age and save check isSelf here. For other users the avatar, nickname, location and Echo
     * rows lose their listeners in updateEditState instead. Ids with no case, such as the
     * constellation row, fall through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_userinfo_head:// 头像
            // The picker is created on the first tap and reused afterwards; its chosen path goes
            // straight to uploadAvatar.
            if (null == avatarPicker) {
                avatarPicker = new ImagePicker(this,
                        new ImagePicker.PathCallback() {
                            @Override
                            public void onPathResult(String path) {
                                uploadAvatar(path);
                            }

                            @Override
                            public String getPath() {
                                return null;
                            }
                        });
                avatarPicker.showPickDialog();
            } else {
                avatarPicker.showPickDialog();
            }
            break;
        case R.id.ll_userinfo_nick:
            // Caps the nickname field at 100 characters through LuckyUtils.
            LuckyUtils.setupWordLimit(nickEdit, null, 100);
            break;
        case R.id.ll_userinfo_sex:
            if (isSelf()) {
                showSexDialog();
            }
            break;
        case R.id.ll_userinfo_age:
            if (isSelf()) {
                showDatePicker();
            }
            break;
        case R.id.ll_userinfo_location:
            // The chosen location comes back in onActivityResult under REQUEST_CODE_LOCATION.
            LocationActivity.start(this, REQUEST_CODE_LOCATION);
            break;
        case R.id.et_userinfo_info:
            LuckyUtils.setupWordLimit(introEdit, null, 100);
            break;

        case R.id.tv_userinfo_echo_unbind:
            bindEcho();
            break;
        case R.id.tv_userinfo_unbind:
            showUnbindDialog();
            break;
        case R.id.tv_right:
            if (isSelf()) {
                saveUserInfo();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows the local file through a file URI at once, then uploads it. avatarUrl changes only
     * when the upload succeeds and becomes the returned filename. On failure it keeps its previous
     * value.
     */
    public void uploadAvatar(String path) {
        if (!hasNetwork()) {
            toastNoNetwork();
            return;
        }

        // 上传头像
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            loadImage(avatarView, uri.toString());
            showProgress(getResources().getString(R.string.uploading_photo));
            UploadUtil.uploadPicture(path, new UploadUtil.UploadListener() {

                @Override
                public void onSuccess(String filename) {
                    hideProgress();
                    avatarUrl = filename;
                }

                @Override
                public void onFailure() {
                    toast(R.string.upload_error);
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the avatar picker and the Echo auth helper first, so each can handle its
        // own request codes; only the location result is handled here, and only on RESULT_OK.
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
        if (echoAuthHelper != null) {
            echoAuthHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // Expects a LocationDBUnit under "EXTRA_DATA"; its name becomes both the pending
                // city and the shown text.
                LocationDBUnit location = (LocationDBUnit) (data
                        .getSerializableExtra("EXTRA_DATA"));
                city = location.getName();
                locationView.setText(location.getName());
                break;
            }

        }
    }

    /**
     * Built once and reused. Choosing index 0 sets sexValue to 1 and index 1 sets it to 2, and the
     * label takes the option text.
     */
    private void showSexDialog() {
        if (null == sexDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.userinfo_select_sex)
                    .setItems(genderOptions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sexView.setText(genderOptions[which]);
                            switch (which) {
                            case 0:
                                sexValue = 1;
                                break;
                            case 1:
                                sexValue = 2;
                                break;
                            default:
                                break;
                            }
                        }
                    });
            sexDialog = builder.create();
        }
        sexDialog.show();
    }

    /**
     * Built once; confirming runs unbindEcho, and cancel only dismisses.
     */
    private void showUnbindDialog() {
        if (null == unbindDialog) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.userinfo_unbind);
            builder.setMessage(R.string.userinfo_unbind_require);
            builder.setPositiveButton(R.string.userinfo_unbind_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            unbindEcho();
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            unbindDialog = builder.create();
        }
        unbindDialog.show();
    }

    /**
     * echo 未绑定的View
     */
    private void showUnboundView() {
        // Hides the Echo row and unbind label and shows the bind label, whose tap runs bindEcho.
        unbindView.setVisibility(View.GONE);
        accountView.setVisibility(View.VISIBLE);
        echoUnbindView.setText(R.string.userinfo_bind);
        echoLayout.setVisibility(View.GONE);
        echoUnbindView.setVisibility(View.VISIBLE);
        echoDivider.setVisibility(View.GONE);
    }

    /**
     * echo 已绑定的View
     */
    private void showBoundView() {
        // Shows the Echo row, unbind label and divider, hides the bind label, and refreshes the
        // title and icons from echoAccount.
        echoLayout.setVisibility(View.VISIBLE);
        unbindView.setVisibility(View.VISIBLE);
        echoUnbindView.setVisibility(View.GONE);
        echoDivider.setVisibility(View.VISIBLE);
        accountView.setVisibility(View.VISIBLE);
        unbindView.setText(R.string.userinfo_unbind);
        avatarCircleView.setVisibility(View.VISIBLE);
        echoNameView.setVisibility(View.VISIBLE);
        showFamousTitle();
        if (LogUtil.isDebug()){
            clearVipView();
        }
        UserUIUtils.bindUserIcons(echoAccount, vipBadge, vipIconView, UserInfoActivity.this);
    }

    private void unbindEcho() {
        showProgress(R.string.loading);
        getAccountApi().unbindEcho(new IReqCallback<RespUser>() {
            @Override
            public void deliverResponse(RespUser response) {
                // The reply's result and data may be missing.
                MUser data = response != null && response.getResult() != null
                        ? response.getResult().getData() : null;
                // The screen switches to the unbound layout, and UNBIND_ECHO is posted, even when
                // the reply carries no user data.
                showUnboundView();
                hideProgress();
                // A password of 0 means none is set; the user is then sent to set one.
                if (data != null && data.getPassword_is_set() == 0) {
                    // 没有设置密码的情况
                    ForgotActivity.start(UserInfoActivity.this, false);
                }
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.UNBIND_ECHO);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        });
    }

    /**
     * For another user's profile it hides the save action, arrows and nickname row, and disables
     * both text fields. It detaches the avatar, nickname, location and Echo listeners and shows
     * the Echo section read-only only if one is bound. For the own profile it shows the save
     * action and the bound or unbound layout.
     */
    private void updateEditState() {
        boolean isSelf = isSelf();
        // Reads user.getEcho_user(), so user must be non-null by this point.
        boolean hasEcho = hasEchoBound();
        if (!isSelf) {
            mToolbar.rightText.setVisibility(View.GONE);
            avatarArrow.setVisibility(View.GONE);
            locationArrow.setVisibility(View.GONE);
            nickLayout.setVisibility(View.GONE);
            nickDivider.setVisibility(View.GONE);
            nickEdit.setFocusableInTouchMode(false);
            introEdit.setFocusableInTouchMode(false);
            nickEdit.setEnabled(false);
            introEdit.setEnabled(false);
            nameView.setVisibility(View.VISIBLE);
            unbindView.setOnClickListener(null);
            headLayout.setOnClickListener(null);
            nickLayout.setOnClickListener(null);
            locationLayout.setOnClickListener(null);
            echoUnbindView.setOnClickListener(null);
            if (hasEcho) {
                unbindView.setVisibility(View.GONE);
                echoLayout.setVisibility(View.VISIBLE);
                accountView.setVisibility(View.VISIBLE);
                avatarCircleView.setVisibility(View.VISIBLE);
                echoNameView.setVisibility(View.VISIBLE);
                echoDivider.setVisibility(View.VISIBLE);
                showFamousTitle();
                if (LogUtil.isDebug()){
                    clearVipView();
                }
                UserUIUtils.bindUserIcons(echoAccount, vipBadge, vipIconView, UserInfoActivity.this);
            } else {
                echoLayout.setVisibility(View.GONE);
                accountView.setVisibility(View.GONE);
                echoUnbindView.setVisibility(View.GONE);
                echoDivider.setVisibility(View.GONE);
            }
            nameView.setTextColor(Color.BLACK);
            if(user != null) {
                nameView.setText(user.getName());
            }
        } else {
            mToolbar.rightText.setVisibility(View.VISIBLE);
            headLayout.setBackgroundColor(Color.WHITE);
            nameView.setTextColor(getResources().getColor(
                    R.color.text_color_light_gary));
            nameView.setText(R.string.userinfo_edit_avatar);
            if (hasEcho) {
                showBoundView();
            } else {
                showUnboundView();
            }
        }
    }

    /**
     * The dialog is created once. Its listener turns the zero-based month into 1-based, pads month
     * and day with Handler_String.addPrefixZero, and stores "year-MM-dd" in birthday. Age is the
     * current calendar year minus the chosen year. The constellation comes from the 1-based month
     * and the day.
     */
    private void showDatePicker() {
        // Launch Date Picker Dialog
        if (null == datePicker) {
            DatePickerDialog.OnDateSetListener listner = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    int thisYear = calendar.get(Calendar.YEAR);
                    int age = thisYear - year;
                    birthYear = year + "";
                    int month = monthOfYear + 1;
                    monthOfYear = month;
                    StringBuilder sb = new StringBuilder();
                    String monthS = Handler_String.addPrefixZero(monthOfYear);
                    String dayS = Handler_String.addPrefixZero(dayOfMonth);
                    sb.append("").append(birthYear).append("-").append(monthS)
                            .append("-").append(dayS);
                    birthday = sb.toString();
                    ageView.setText(String.valueOf(age));

                    constellationView.setText(ConstellationUtils.getConstellation(monthOfYear, dayOfMonth));
                }
            };
            datePicker = DialogUtils.createDatePickerDialog(this, listner);
        }
        datePicker.show();
    }

    /**
     * Checks run in order: network, avatar, nickname, sex, birthday, city. The first one that
     * fails shows its toast and stops the save. Because || short-circuits, only the first missing
     * value of birthday and city is reported.
     */
    private void saveUserInfo() {
        if (!hasNetwork()) {
            toastNoNetwork();
            return;
        }

        if (checkEmpty(avatarUrl, getResources().getString(R.string.userinfo_select_photo))) {
            return;
        }

        String nick = getText(nickEdit);

        if (checkEmpty(nick, getResources().getString(R.string.userinfo_input_nick))) {
            nickEdit.requestFocus();
            return;
        }

        if (sexValue <= 0) {
            toast(R.string.userinfo_select_sex);
            return;
        }
        if (checkEmpty(birthday, getResources().getString(R.string.userinfo_select_birth)) ||
                checkEmpty(city, getResources().getString(R.string.userinfo_select_city))) {
            return;
        }
        // Drops any save still in flight so only the latest reply is handled.
        BaseApi.cancelRequest(saveRequest);
        String info = getText(introEdit);
        UserParams params = new UserParams();
        params.setName(nick).setSex(sexValue).setBirthday(birthday);
        params.putString("intro", info);
        params.setAvatar(avatarUrl);
        params.setPos(city);

        showProgress(R.string.submmitting);

        // On a reply with user data it saves the user, then closes. With a MainActivity instance
        // it stores the user through AccountManager. Without one it goes through onUserUpdated.
        // Either way it posts REFRESH_USER tagged with the new user and syncs id, name and avatar
        // to the IM store.
        saveRequest = getAccountApi().updateInfo(
                new IReqCallback<RespUser>() {
                    @Override
                    public void deliverResponse(RespUser response) {
                        // dismissProgress runs before the isDestroy check and itself skips hiding
                        // once the activity is destroyed.
                        dismissProgress();
                        if (isDestroy) {
                            return;
                        }

                        if (response != null
                                && response.getResult() != null) {
                            MUser data = response.getResult()
                                    .getData();
                            if (data != null) {
                                toast(R.string.save_ok);
                                if (null != MainActivity.getInstance()) {
                                    AccountManager.saveUser(data);
                                    finish();
                                } else {
                                    onUserUpdated(data);
                                    finish();
                                }

                                //发送刷新用户操作
                                LuckyEventBusEntity entity = new LuckyEventBusEntity(
                                        LuckyEventBusEntity.EventBusType.REFRESH_USER);
                                entity.setTag(data);
                                entity.post();
                                //同步IM用户信息
                                UserSyncDBHelper.syncUserInfo(data.getId(),data.getName(),data.getAvatar());

                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                    }
                }, params);
    }

    /**
     * Treats null and "" alike: shows the given toast and returns true so the caller can stop.
     */
    protected boolean checkEmpty(String text, CharSequence toast) {
        if (TextUtils.isEmpty(text)) {
            toast(toast);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Trims the text, so a whitespace-only nickname counts as empty in checkEmpty.
     */
    protected String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    protected void dismissProgress() {
        if (!isDestroy) {
            hideProgress();
        }
    }

    /**
     * Stores the updated user and refreshes the echo account views.
     *
     * @param user
     */
    protected void onUserUpdated(MUser user) {
        this.user = user;
        AccountManager.saveUser(user);
        showEchoAccount(user.getEcho_user());
        // Runs after showEchoAccount so the filled Echo row is made visible. It is used by the
        // save path when there is no MainActivity and after a successful bind.
        showBoundView();
    }

    /**
     * First step of binding. The progress shown here stays up until a later step hides it on
     * error, cancel or the final bind reply.
     */
    private void bindEcho() {
        showProgress(getString(R.string.loging));
        getAccountApi().getEchoAuthorizeUrl(
                new IReqCallback<RespGetEchoAuth>() {
                    @Override
                    public void deliverResponse(RespGetEchoAuth response) {
                        // The helper is kept in a field so onActivityResult can forward results to
                        // it during authorization.
                        echoAuthHelper = new EchoLogin(response
                                .getResult().getData());
                        echoAuthHelper.authorize(UserInfoActivity.this,
                                getEchoAuthListener());
                        echoAuth = response.getResult().getData();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                    }
                });
    }

    /**
     * Creates the token callback and the auth listener once and reuses them. On completion the
     * listener reads the code and state and exchanges them, together with echoAuth's redirect URI,
     * for a token. The callback stores that token and calls bindEchoAccount. Errors and cancels
     * only hide the progress.
     */
    private EchoLogin.AuthListener getEchoAuthListener() {
        if (null == echoAuthListener) {
            echoAuthCallback = new IReqCallback<RespGetEchoAuth>() {
                @Override
                public void deliverResponse(RespGetEchoAuth response) {
                    MEchoAuth auth = response.getResult().getData();
                    ApiAccount.saveEchoAuth(auth);
                    bindEchoAccount(auth);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                }
            };
            echoAuthListener = new EchoLogin.AuthListener() {

                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    if (null != bundle) {
                        String code = bundle.getString("OAUTH_KEY_CODE");
                        String state = bundle.getString("OAUTH_KEY_STATE");
                        // Logs only that a code arrived, not its value.
                        Log.e("echo:", "oauth code received");
                        showProgress(getString(R.string.loging));
                        getAccountApi().getEchoAccessToken(
                                echoAuthCallback,
                                echoAuth.getRedirect_uri(), state, code);
                    }
                }

                @Override
                public void onError(Exception e) {
                    hideProgress();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    hideProgress();
                }
            };
        }
        return echoAuthListener;
    }

    /**
     * Sends the token and openid to openBind. On reply it shows the bound layout, applies any
     * returned user through onUserUpdated and posts BIND_ECHO; errors only hide the progress.
     */
    private void bindEchoAccount(MEchoAuth auth) {
        getAccountApi().openBind(new IReqCallback<RespUser>() {

            @Override
            public void deliverResponse(RespUser response) {
                hideProgress();
                showBoundView();
                if (response != null && response.getResult() != null) {
                    MUser data = response.getResult()
                            .getData();
                    if (data != null) {
                        onUserUpdated(data);
                    }
                }
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.BIND_ECHO);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        }, 2, auth.getAccess_token(), auth.getOpenid(), null, null);
    }

    /**
     * True only when a user is present, has a non-empty id and that id equals AccountManager's
     * logged-in id.
     */
    private boolean isSelf() {
        return null != user && !TextUtils.isEmpty(user.getId())
                && user.getId().equals(AccountManager.getUserId());
    }

    /**
     * Bound means the user carries a non-null Echo user; user itself must be non-null.
     */
    private boolean hasEchoBound() {
        return user.getEcho_user() != null;
    }

    private void clearVipView() {
    }
}
