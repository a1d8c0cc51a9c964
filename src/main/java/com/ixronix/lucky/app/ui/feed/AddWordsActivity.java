/*
 * Lets the user add a caption to a photo already taken and publish it as a new thing. initialize
 * sizes the preview and loads the image at outputUri; if that image can't be read, the screen
 * closes with a toast. The toolbar publish action first uploads the file. submitThing then sends
 * the returned URL, the trimmed text and the type id taken from the Intent. On a reply it stores
 * the expiry time, posts a PUBLISH_THINGS event carrying the reply, marks the saved user as having
 * posted, and deletes the album and crop files.
 */
package com.ixronix.lucky.app.ui.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.account.data.AccountManager;
import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiThing;
import com.ixronix.lucky.api.param.ThingParams;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.thing.AddThingData;
import com.ixronix.lucky.bean.thing.MThingType;
import com.ixronix.lucky.bean.thing.RespAddThing;
import com.ixronix.lucky.utils.CleanFileUtil;
import com.ixronix.lucky.utils.LuckyUtils;
import com.ixronix.lucky.utils.UploadUtil;

public class AddWordsActivity extends BaseCameraActivity implements View.OnClickListener {

	private int			imageSize;
	private ImageView	picIv;
	private EditText	wordsEt;

	private ApiThing	apiThing;

	private String		typeId;
	private MThingType	thingType;

	private String		words;
	private String		uploadedPicUrl;

	public static void start(Context context, MThingType thingType) {
		Intent addWordsIntent = new Intent(context, AddWordsActivity.class);
		// When thingType is null no extras are added, so typeId is read back as null in
		// initialize.
		if (null != thingType) {
			addWordsIntent.putExtra("KEY_TYPE_ID", thingType.getId());

			addWordsIntent.putExtra("KEY_TYPE_THING", thingType);
		}
		context.startActivity(addWordsIntent);
	}

	@Override
	protected int navigationIcon() {
		return R.drawable.ic_pre_gray;
	}

	@Override
	protected void configToolBar() {
		super.configToolBar();
		mToolbar.showTitle();
		mToolbar.setTitle(R.string.add_word);

		// The 0xFF alpha byte makes the text color fully opaque.
		mToolbar.rightTextView.setTextColor(0xFF4A90E2);
		mToolbar.setRightText(getResources().getString(R.string.publish),
				new View.OnClickListener() {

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
		apiThing = new ApiThing(mVolleyTag);
		picIv = (ImageView) findView(R.id.pic_iv);
		wordsEt = (EditText) findView(R.id.words_et);
	}

	@Override
	public void initialize(@Nullable Bundle savedInstanceState) {
		initImageSize();
		// The preview height is set to the screen width, in pixels, from AppContext.
		picIv.getLayoutParams().height = imageSize;
		loadPic();
		typeId = getIntent().getStringExtra("KEY_TYPE_ID");
	}

	public void initImageSize() {
		imageSize = AppContext.screenWidth;
	}

	public void loadPic() {
		Bitmap b;
		try {
			// outputUri comes from the camera base class. If decoding fails, the user is asked to
			// reshoot and the activity finishes.
			b = MediaStore.Images.Media.getBitmap(getContentResolver(),
					outputUri);
			picIv.setImageBitmap(b);
		} catch (Exception e) {
			e.printStackTrace();
			toast(R.string.pls_reshoot_pic);
			finish();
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
		// The text is trimmed here. An empty string is still sent, because submitThing skips only
		// null.
		words = wordsEt.getText().toString().trim();
		showProgress(getString(R.string.publishing));
		// Publishing has two steps: the thing is submitted only after the upload succeeds. An
		// upload failure just hides the progress dialog.
		UploadUtil.uploadPicture(outputUri.getPath(), new UploadUtil.UploadListener() {
			@Override
			public void onSuccess(String url) {
				uploadedPicUrl = url;
				submitThing();
			}

			@Override
			public void onFailure() {
				hideProgress();
			}
		});
	}

	private void submitThing() {
		ThingParams thingParams = new ThingParams();
		thingParams.setPic(uploadedPicUrl);
		if (null != words) {
			thingParams.setName(words);
		}
		thingParams.setTypeId(typeId);
		apiThing.addThing(new IReqCallback<RespAddThing>() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						hideProgress();
					}

					@Override
					public void deliverResponse(RespAddThing response) {
						// The expiry time is stored only when the reply contains data.
						if (null != response && null != response.getResult()) {
							AddThingData data = response.getResult().getData();
							if(null != data){
								LuckyUtils.setTimestamp(data.expire_time);
							}

						}
						// The steps below run for every delivered response, whatever its content.
						hideProgress();
						LuckyEventBusEntity eventBusEntity = new LuckyEventBusEntity(
								LuckyEventBusEntity.EventBusType.PUBLISH_THINGS);
						eventBusEntity.setTag(response);
						eventBusEntity.post();

						MUser self = AccountManager.getUser();
						// The saved current user is flagged as having posted a thing, and that
						// change is persisted.
						self.setHas_posted_thing(1);
						AccountManager.saveUser(self);
						// The temporary album and crop files are removed once publishing has been
						// answered.
						CleanFileUtil.deleteFile(BaseCameraActivity.albumUri);
						CleanFileUtil.deleteFile(BaseCameraActivity.cropUri);

					}


				}, thingParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
