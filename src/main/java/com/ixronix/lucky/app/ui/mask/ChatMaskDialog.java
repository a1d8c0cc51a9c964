/*
 * Shows a dialog built from dialog_first_take_pic_layout whose i_see button dismisses it.
 * showDialog creates a fresh instance, passes it to showFragment tagged with the class name, and
 * then sets the key "has_showed_2" to true. The key is written on every call, right after the show
 * request and before the user has pressed anything.
 */
package com.ixronix.lucky.app.ui.mask;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.widget.CancellableDialogFragment;
import com.ixronix.lucky.R;

public class ChatMaskDialog extends CancellableDialogFragment {

	/**
	 * Empty public constructor that the framework needs to re-create the fragment.
	 */
	public ChatMaskDialog() {
	}

	private Button iSeeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.dialog_first_take_pic_layout, null);
		iSeeButton = view.findViewById(R.id.i_see);
		iSeeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChatMaskDialog.this.dismiss();
			}
		});

		return view;
	}

	public static void showDialog(FragmentManager manager) {
		new ChatMaskDialog().showFragment(manager, ChatMaskDialog.class.getName());
		Handler_SharedPreferences.saveBooleanByKey("has_showed_2", true);
	}
}
