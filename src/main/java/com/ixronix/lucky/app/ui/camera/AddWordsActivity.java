/*
 * Final step of posting a picture: it shows the image saved at the shared processedUri, takes the
 * user's words, and publishes both. Pressing the toolbar's right text runs publish. publish
 * uploads the picture file first and calls uploadThing only on success, passing along the returned
 * URL. uploadThing sends the URL, the trimmed words, the location params and the type id through
 * ApiThing. On a response it posts a PUBLISH_THINGS event, marks the stored user as having posted,
 * and closes the screen.
 */
package com.ixronix.lucky.app.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.common.base.AppContext;
import com.common.api.IReqCallback;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiThing;
import com.ixronix.lucky.api.param.ThingParams;
import com.ixronix.lucky.app.ui.thing.PeopleActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.thing.AddThingData;
import com.ixronix.lucky.bean.thing.MThingType;
import com.ixronix.lucky.bean.thing.RespAddThing;
import com.ixronix.lucky.utils.LuckyUtils;
import com.ixronix.lucky.utils.UploadUtil;

import java.io.IOException;

public class AddWordsActivity extends BaseCameraActivity implements View.OnClickListener {

    private ImageView picImageView;
    private EditText wordsEditText;
    private int picHeight;
    private ApiThing apiThing;
    private String uploadedPicUrl;
    private String wordsText;
    private MThingType thingType;
    private String typeId;

    /**
     * The type id and the whole MThingType go into the intent only for a non-null type; without
     * one, typeId reads as null in initialize and that null is what setTypeId later receives.
     */
    public static void start(Context context, MThingType thingType) {
        Intent intent = new Intent(context, AddWordsActivity.class);
        if (thingType != null) {
            intent.putExtra("KEY_TYPE_ID", thingType.getId());
            intent.putExtra("KEY_TYPE_THING", thingType);
        }
        context.startActivity(intent);
    }

    @Override
    protected int navigationIcon() {
        return R.drawable.ic_pre_gray;
    }

    @Override
    protected void configToolBar() {
        super.configToolBar();
        mToolbar.resetStyle();
        mToolbar.setTitle(R.string.add_word);
        mToolbar.rightText.setTextColor(0xff84a7d1);
        mToolbar.setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_add_words_layout;
    }

    @Override
    public void findViews() {
        // ApiThing is built with this activity's Volley tag, so its requests carry that tag.
        apiThing = new ApiThing(mVolleyTag);

        picImageView = findView(R.id.pic_iv);
        wordsEditText = findView(R.id.words_et);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // The picture to show and upload lives in the static processedUri, written by the filter
        // screen before it opens this one; with none there is nothing to publish, so the screen
        // closes before any view setup.
        if (processedUri == null) {
            finish();
            return;
        }
        readPicHeight();
        // The picture area is made as tall as the screen is wide, e.g. 1080 pixels on a
        // 1080-pixel-wide screen.
        picImageView.getLayoutParams().height = picHeight;
        loadPicture();
        typeId = getIntent().getStringExtra("KEY_TYPE_ID");
    }

    public void readPicHeight() {
        picHeight = AppContext.screenWidth;
    }

    public void loadPicture() {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), processedUri);
            picImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    private void publish() {
        // The words are read and trimmed once, when publish is pressed, and kept in a field so
        // uploadThing can use them after the picture upload returns.
        wordsText = wordsEditText.getText().toString().trim();

        showProgress(getString(R.string.publishing));

        // The path component of processedUri is what gets uploaded, and the request for the thing
        // waits on the returned URL.
        UploadUtil.uploadPicture(
                processedUri.getPath(),
                new UploadUtil.UploadListener() {
                    @Override
                    public void onSuccess(String url) {
                        uploadedPicUrl = url;
                        uploadThing();
                    }

                    @Override
                    public void onFailure() {
                        // On upload failure only the progress is hidden; the screen stays open
                        // with the typed words, so publish can be pressed again.
                        hideProgress();
                    }
                }
        );
    }

    /**
     * Runs only from the upload success callback, since it reads uploadedPicUrl and wordsText that
     * publish set beforehand.
     */
    private void uploadThing() {
        ThingParams params = new ThingParams();
        params.setPic(uploadedPicUrl);
        if (wordsText != null) {
            params.setName(wordsText);
        }
        // The location is added before setTypeId, so the type id is set on top of it.
        LuckyUtils.addLocationParams(params.getParams());
        params.setTypeId(typeId);
        apiThing.addThing(new IReqCallback<RespAddThing>() {
            @Override
            public void deliverResponse(RespAddThing response) {
                // The nested ternaries stop at the first null level, so a missing response, result
                // or data just skips storing expire_time instead of throwing.
                AddThingData data = response == null ? null : response.getResult() == null ? null : response.getResult().getData();
                if (data != null) {
                    LuckyUtils.setTimestamp(data.expire_time);
                }

                // Everything below runs for any delivered response, even a null one; the event
                // carries the response itself as its tag, and the filter screen closes itself when
                // it receives PUBLISH_THINGS.
                hideProgress();
                LuckyEventBusEntity busEntity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.PUBLISH_THINGS);
                busEntity.setTag(response);
                busEntity.post();

                // When the people screen is gone, it is reopened with the same MThingType that
                // came in this intent, so the user lands there after publishing.
                if (PeopleActivity.isActivityDestroyed()) {
                    PeopleActivity.open(AddWordsActivity.this,
                            (MThingType) getIntent().getSerializableExtra("KEY_TYPE_THING"));
                }

                // The posted flag is set on the stored user and saved back, so later reads through
                // AccountManager see it.
                MUser user = AccountManager.getUser();
                user.setHas_posted_thing(1);
                AccountManager.saveUser(user);

                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error only the progress is hidden; pressing publish again uploads
                // the picture again before retrying the request.
                hideProgress();
            }
        }, params);
    }
}
