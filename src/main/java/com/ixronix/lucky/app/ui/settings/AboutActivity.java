/*
 * Shows the app version and a button that opens this app's store page through
 * LuckyActivityUtils.openMarket with the package name. In debug builds (LogUtil.isDebug) the logo
 * also becomes clickable and opens a list of BaseApi.SERVERS, where choosing an entry changes
 * BaseApi.SERVER and the ApiMessage profile type. initialize uses the views assigned in findViews,
 * so those fields must be set before it runs.
 */
package com.ixronix.lucky.app.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.pc.util.Handler_System;
import com.common.api.BaseApi;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;

public class AboutActivity extends BaseLuckyActivity {


	@Override
	protected boolean showBack() {
		return true;
	}

	@Override
	protected int navigationIcon() {
		return R.drawable.ic_back_white;
	}

	@Override
	public int contentViewRes() {
		return R.layout.activity_about;
	}

	private TextView versionText;
	private View goButton;
	private View logoView;

	@Override
	public void findViews() {
		goButton = findView(R.id.v_go);
		versionText = findView(R.id.tv_version);
		logoView = findView(R.id.v_logo);
	}

	@Override
	public void initialize(@Nullable Bundle savedInstanceState) {
		goButton.setOnClickListener(mOnClickListener);
		String versionString = "Version " + Handler_System.getAppVersionNumber();
		versionText.setText(versionString);

		// the server switch is only reachable in debug builds
		if (LogUtil.isDebug()) {
			logoView.setOnClickListener(mOnClickListener);
		}
	}

	@Override
	protected void delayClick(View v) {
		// Clicks are told apart by view identity. The debug check is repeated so that the server
		// list opens only in debug builds.
		if (v == goButton) {
			LuckyActivityUtils.openMarket(this, getPackageName());
		} else if (v == logoView) {
			if (LogUtil.isDebug()) {
				showServerDialog();
			}
		}
	}

	AlertDialog serverDialog;

	private void showServerDialog() {
		// The dialog is built once and reused. Only its title is refreshed on each show, so it
		// names the server URL in effect at that moment.
		if (serverDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(BaseApi.SERVERS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The chosen item index becomes the server index. Index 0 sets profile type 2
					// and every other index sets 1, so picking the third item sets SERVER to 2 and
					// profile type 1.
					BaseApi.SERVER = which;
					if (which == 0) {
						ApiMessage.setProfileType(2);

					} else {
						ApiMessage.setProfileType(1);
					}
					// serverDialog is assigned before show is called, so it is non-null by the
					// time an item can be clicked.
					serverDialog.dismiss();
				}
			});
			serverDialog = builder.create();
		}
		String title = String.format(getString(R.string.current_server_url), BaseApi.getServerUrl());
		serverDialog.setTitle(title);
		serverDialog.show();
	}
}
