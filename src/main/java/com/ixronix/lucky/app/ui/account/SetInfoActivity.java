/*
 * Collects avatar, name, sex and birthday after registration or login, and saves them to the
 * account. getExtras takes the user and a first-fill flag from the intent, or the stored user when
 * no extras are given. initialize fills the form from that user and wires the avatar picker,
 * birthday dialog and user-agreement link. Picking an image shows it locally and uploads it, and
 * avatarUrl becomes the returned address. On success, submit stores the user or runs the
 * login-success path, finishes, and posts a REFRESH_USER event.
 */
package com.ixronix.lucky.app.ui.account;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.pc.util.Handler_String;
import com.android.volley.VolleyError;
import com.common.base.BaseView;
import com.common.base.ImagePicker;
import com.common.api.BaseApi;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.util.LogUtil;
import com.common.util.StringUtil;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.param.UserParams;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.utils.DialogUtils;
import com.ixronix.lucky.utils.UploadUtil;

import java.io.File;

/**
 * 注册、登录之后，选择头像、填写姓名、性别、生日
 */
public class SetInfoActivity extends BaseAccountActivity {
    private ImagePicker avatarPicker;
    private ImageView avatarView;
    private EditText nameInput; // 姓名输入框
    private RadioGroup sexGroup;
    /**
     * Year-month-day text joined with hyphens. It stays null until the user has a birthday or
     * picks a date, and while null it blocks submit.
     */
    private String birthday;

    private MUser user;
    /**
     * Starts as the user's current avatar and changes only when an upload succeeds, so a failed
     * upload keeps the previous address.
     */
    private String avatarUrl;
    /**
     * Matters only while the user still needs to complete info: true keeps the existing name in
     * the field, false leaves it blank.
     */
    private boolean isFirstFill;
    private View uploadView; // 上传照片
    private View birthdayRow; // 生日栏
    private TextView yearView, monthView, dayView; // 生日
    private View agreeView; // 用户协议
    /**
     * Created on the first birthday click and reused afterwards.
     */
    private DatePickerDialog birthdayDialog;
    private BaseRequest saveRequest;

    public static void launch(Context context, MUser user,
            boolean isFirstFill) {
        Intent intent = new Intent(context, SetInfoActivity.class);
        // getExtras reads the user back with getSerializable and the flag as a boxed Boolean.
        intent.putExtra("EXTRA_DATA", user);
        intent.putExtra("EXTRA_BOOLEAN", isFirstFill);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_set_info;
    }

    @Override
    public void findViews() {
        super.findViews();

        avatarView = findView(R.id.iv_avatar);
        uploadView = findView(R.id.tv_upload);
        birthdayRow = findView(R.id.l_birthday);
        sexGroup = findView(R.id.rg_sex);
        nameInput = findView(R.id.et_name);
        yearView = findView(R.id.et_year);
        monthView = findView(R.id.et_month);
        dayView = findView(R.id.et_day);
        agreeView = findView(R.id.v_agree);
    }


    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mToolbar.setTitleColor(getResources()
                .getColor(R.color.login_text));
        setTitle(R.string.set_personal_info);

        // Without a user there is nothing to show or save, so the screen closes before the picker
        // and listeners are set up.
        if (user == null) {
            finish();
            return;
        }
        showUserInfo();

        // Picked paths go straight to uploadAvatar; onActivityResult forwards every result to this
        // picker.
        avatarPicker = new ImagePicker(this, new ImagePicker.PathCallback() {

            @Override
            public void onPathResult(String path) {
                uploadAvatar(path);
            }


            @Override
            public String getPath() {
                return null;
            }
        });

        // 点击事件
        avatarView.setOnClickListener(mOnClickListener);
        birthdayRow.setOnClickListener(mOnClickListener);
        agreeView.setOnClickListener(mOnClickListener);
    }

    private void showUserInfo() {
		avatarUrl = user.avatar;
		if (!StringUtil.isEmpty((CharSequence) avatarUrl)) {
			loadThumb(avatarView, avatarUrl);
		}

		// sex 1 checks the first radio button and 2 the second, matching submit, which sends 1 for
		// rb_male and 2 otherwise. A value of 0 leaves none checked.
		if (user.sex > 0) { // 性别
			RadioButton button = (RadioButton) sexGroup
					.getChildAt(user.sex - 1);
			button.setChecked(true);
		}

		// 需要完善资料
		if (1 != user.getNeed_complete_info()) {
			nameInput.setText(user.name);
			mToolbar.setTitle(R.string.userinfo_modify);
		} else {
			if (isFirstFill) {
				nameInput.setText(user.name);
			}
			mToolbar.setTitle(R.string.userinfo_fill_in);
		}
		nameInput.setSelection(nameInput.length());

		// 生日
		birthday = user.getBirthday();
		if (!StringUtil.isEmpty((CharSequence) birthday)) {
			// Splitting on hyphens turns "1990-05-07" into year 1990, month 05 and day 07 for the
			// three text views.
			String[] array = birthday.split("-");
			yearView.setText(array[0]);
			monthView.setText(array[1]);
			dayView.setText(array[2]);
		}
	}

    @Override
    public void getExtras(Bundle extras) {
        if (extras != null) {
            user = (MUser) extras.getSerializable("EXTRA_DATA");
            isFirstFill = (Boolean) extras.getSerializable("EXTRA_BOOLEAN");
        } else {
            // With no extras at all, isFirstFill stays false.
            user = AccountManager.getUser();
        }
    }

    @Override
    protected int navigationIcon() {
        return R.drawable.ic_back_blue;
    }

    @Override
    protected void delayClick(View v) {
        super.delayClick(v);

        if (v == avatarView) {
            avatarPicker.showPickDialog();
        } else if (v == birthdayRow) {
			LogUtil.log("click");
        	showBirthdayPicker();
        } else if (v == agreeView) {
            LuckyActivityUtils.openUserAgreement((BaseView) this);
        }
    }

    /**
     * 上传头像
     * 
     * @param filePath 本地文件路径
     */
    private void uploadAvatar(String filePath) {
        if (!hasNetwork()) {
            toastNoNetwork();
            return;
        }
        // An empty path does nothing; if building the local preview throws, the upload is skipped
        // as well.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                Uri uri = Uri.fromFile(new File(filePath));
                loadImage(avatarView, uri.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            showProgress(R.string.uploading_photo);
            UploadUtil.uploadPicture(filePath, new UploadUtil.UploadListener() {

                @Override
                public void onSuccess(String url) {
                    toast(R.string.upload_ok);
                    hideProgress();
                    // Only success changes avatarUrl, and it becomes the address returned by the
                    // upload.
                    avatarUrl = url;
                }


                @Override
                public void onFailure() {
                    toast(R.string.upload_error);
                    hideProgress();
                }
            });
        }
    }

    /**
     * 生日日期选择对话框
     */
    private void showBirthdayPicker() {
        if (birthdayDialog == null) {
            birthdayDialog = DialogUtils.createDatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker datePicker, int year,
                                int monthOfYear,
                                int dayOfMonth) {
                            String sYear = year + "";
                            // DatePicker months start at 0, so monthOfYear 4 is written as month
                            // 5. The same text fills both birthday and the three views.
                            String sMonth = Handler_String.addPrefixZero(monthOfYear + 1);
                            String sDay = Handler_String.addPrefixZero(dayOfMonth);
                            birthday = sYear + "-" + sMonth + "-" + sDay;
                            yearView.setText(sYear);
                            monthView.setText(sMonth);
                            dayView.setText(sDay);
                        }
                    });
        }
        birthdayDialog.show();
    }

    @Override
    protected void submit() {
        if (!hasNetwork()) {
            toastNoNetwork();
            return;
        }
        // avatarUrl starts from the user's saved avatar, so a user who already has one passes
        // without uploading.
        if (avatarUrl == null) {
            toast(R.string.userinfo_select_photo);
            return;
        }

        String name = getInputText(nameInput);
        if (toastIfEmptyRes(name, R.string.userinfo_input_nick)) {
            nameInput.requestFocus();
            return;
        }
        int id = sexGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, and this check catches it.
        if (id <= 0) { // 没选择
            toast(R.string.userinfo_select_sex);
            return;
        }
        if (birthday == null) {
            toast(R.string.userinfo_select_birth);
            return;
        }

        BaseApi.cancelRequest(saveRequest);
        // The male button sends 1 and any other checked button sends 2, the numbering showUserInfo
        // reads back.
        int sex = (id == R.id.rb_male ? 1 : 2);
        
        UserParams params = new UserParams();
        params.setAvatar(avatarUrl)
                .setName(name)
                .setSex(sex)
                .setBirthday(birthday);

        showProgress(R.string.submmitting);
        saveRequest = getApiAccount().updateInfo(
                new IReqCallback() {

                    @Override
                    public void deliverResponse(BaseResponse response) {
                        onSaveResponse((RespUser) response);
                    }


                    public void onSaveResponse(RespUser resp) {
                        hideProgressSafely();
                        if (isDestroy)
                            return;

                        if (resp == null || resp.getResult() == null) {
                            return;
                        }

                        final MUser data = resp.getResult().getData();
                        if (data == null) {
                            return;
                        }

                       SetInfoActivity.this.toast(R.string.save_ok);
                        // If MainActivity already exists, only the stored user is updated.
                        // Otherwise the base login-success path runs, which the login flow skipped
                        // when profile info was required.
                        if (MainActivity.getInstance() != null) {
                            AccountManager.saveUser(data);
                            finish();
                        } else {
                            onLoginSuccess(data);
                            finish();
                        }
                        // The saved user is attached to a REFRESH_USER event, posted after finish
                        // has been called.
                        LuckyEventBusEntity entity = new LuckyEventBusEntity(
                                LuckyEventBusEntity.EventBusType.REFRESH_USER);
                        entity.setTag(data);
                        entity.post();
                    }


                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressSafely();
                    }
                }, params);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null only when initialize finished early for a missing user.
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }
}
