/*
 * Shows a dialog built from dialog_encounter_layout whose i_see button dismisses it. showDialog
 * creates a new instance, shows it with the class name as tag and sets the key "has_showed_1" to
 * true on every call.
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

public class EncounterMaskDialog extends CancellableDialogFragment {

	/**
	 * Empty public constructor that the framework needs to re-create the fragment.
	 */
	public EncounterMaskDialog() {
	}

	private Button iSeeButton;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is inflated against the activity with no parent, so the supplied inflater and
		// container are not used.
		View view = View.inflate(getActivity(), R.layout.dialog_encounter_layout, null);
		iSeeButton = view.findViewById(R.id.i_see);
		iSeeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EncounterMaskDialog.this.dismiss();
			}
		});

		return view;
	}

	public static void showDialog(FragmentManager manager) {
		new EncounterMaskDialog().showFragment(manager, EncounterMaskDialog.class.getName());
		Handler_SharedPreferences.saveBooleanByKey("has_showed_1", true);

	}
}
