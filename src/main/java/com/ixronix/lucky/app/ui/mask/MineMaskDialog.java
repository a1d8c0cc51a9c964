/*
 * Shows a dialog built from dialog_mine_layout, and pressing i_see dismisses it. showDialog
 * creates a new instance, shows it tagged with the class name and then sets "has_showed_3" to
 * true. The class declares no constructor, so Java's implicit public no-argument constructor is
 * the one available for re-creating the fragment.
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

public class MineMaskDialog extends CancellableDialogFragment {


	private Button iSeeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.dialog_mine_layout, null);
		iSeeButton = view.findViewById(R.id.i_see);
		iSeeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MineMaskDialog.this.dismiss();
			}
		});

		return view;
	}

	public static void showDialog(FragmentManager manager) {
		new MineMaskDialog().showFragment(manager, MineMaskDialog.class.getName());
		Handler_SharedPreferences.saveBooleanByKey("has_showed_3",true);
	}
}
