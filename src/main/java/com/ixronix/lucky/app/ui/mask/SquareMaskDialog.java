/*
 * Shows a dialog built from dialog_square_layout whose i_see button dismisses it. showDialog
 * creates a new instance, shows it tagged with the class name and sets "has_showed_0" to true
 * right after the show request, whatever the user then does.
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

public class SquareMaskDialog extends CancellableDialogFragment {



	/**
	 * Empty public constructor that the framework needs to re-create the fragment.
	 */
	public SquareMaskDialog() {
	}

	private Button iSeeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated with the activity as context and no parent, so the inflater and container
		// arguments go unused.
		View view = View.inflate(getActivity(), R.layout.dialog_square_layout, null);
		iSeeButton = view.findViewById(R.id.i_see);
		iSeeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SquareMaskDialog.this.dismiss();
			}
		});

		return view;
	}

	public static void showDialog(FragmentManager manager) {
		new SquareMaskDialog().showFragment(manager, SquareMaskDialog.class.getName());
		Handler_SharedPreferences.saveBooleanByKey("has_showed_0",true);

	}
}
