/*
 * Lets the user write a text post and publish it together with their location. The toolbar's right
 * text starts submit through delayClick. submit checks the network, the location and non-empty
 * content in that order, then sends one compose request through a lazily created ApiRadio. On
 * success it posts a REFRESH_RADIO event and closes; on error it only hides the progress.
 */
package com.ixronix.lucky.app.ui.radio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.BaseApi;
import com.common.util.StringUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiRadio;
import com.ixronix.lucky.api.param.RadioParams;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.other.RespId;
import com.ixronix.lucky.utils.LuckyUtils;

public class AddRadioActivity extends BaseLuckyActivity {

    @Override
    protected boolean hasSwipeBack() {
        return false;
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    protected int getTitleBarBackground() {
        return 0;
    }

    @Override
    protected void configToolBar() {
        super.configToolBar();
        mToolbar.showBackButton();
        mToolbar.setTitleText("发布广场动态");
        mToolbar.leftText.setText("取消");
        mToolbar.setRightText("发布", mOnClickListener);
        mToolbar.rightText.setTextColor(-8083503);
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_add_radio;
    }

    private EditText contentEditText;
    private TextView countTextView;
    /**
     * Limit handed to LuckyUtils.setupWordLimit along with the editor and the count view.
     */
    private int maxLength = 280;

    @Override
    public void findViews() {
        contentEditText = findView(R.id.et_content);
        countTextView = findView(R.id.et_num_tv);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        LuckyUtils.setupWordLimit(contentEditText, countTextView, maxLength);
    }

    @Override
    protected void delayClick(View v) {
        // Only the right toolbar text, labelled for publishing in configToolBar, acts here; other
        // delayed clicks are ignored.
        if (v == mToolbar.rightText) {
            submit();
        }
    }

    private BaseRequest request;
    private ApiRadio apiRadio;

    /**
     * Created on first use with the activity's Volley tag and reused for later submits.
     */
    public ApiRadio getApi() {
        if (apiRadio == null) {
            apiRadio = new ApiRadio(mVolleyTag);
        }
        return apiRadio;
    }

    private void submit() {
        if (!hasNetwork()) {
            toastNoNetwork();
        } else {
            RadioParams params = new RadioParams();
            // Location is added to the request params before the content is read, so a missing
            // location is reported even when the text is empty.
            if (!LuckyUtils.addLocationParams(params.getParams())) {
                toast("开启定位才知道你在哪哦~");
                return;
            }

            // Whitespace is trimmed, so a post of only spaces counts as empty and focus goes back
            // to the editor.
            String content = contentEditText.getText().toString().trim();
            if (StringUtil.isEmpty((CharSequence) content)) {
                toast("内容不能为空");
                contentEditText.requestFocus();
            } else {
                showProgress("正在发布...");
                params.setContent(content);
                // The request kept from an earlier submit is cancelled before this one starts, so
                // request tracks one publish at a time.
                BaseApi.cancelRequest(request);
                request = getApi().composeRadio(new IReqCallback<RespId>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // isDestroy guards both callbacks, so nothing touches the UI after the
                        // activity is gone.
                        if (!isDestroy) {
                            resetRequest();
                        }
                    }

                    @Override
                    public void deliverResponse(RespId response) {
                        if (!isDestroy) {
                            resetRequest();
                            // REFRESH_RADIO is posted before finishing so that listeners learn of
                            // the new post.
                            new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.REFRESH_RADIO).post();
                            finish();
                        }
                    }
                }, params);
            }
        }
    }

    /**
     * Shared by both callbacks: hides the progress shown at submit and forgets the finished
     * request.
     */
    private void resetRequest() {
        hideProgress();
        request = null;
    }
}
