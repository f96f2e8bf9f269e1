/*
 * Shows the read-me layout as a titled dialog and keeps a public flag, true from view creation
 * until dismissal, for other code to poll.
 */
package com.valrano.shopbaloo.activities.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrano.shopbaloo.R;

/**
 * The read-me dialog. isOpen tells SettingsActivity whether it is currently visible.
 */
public class ReadmeFragment extends DialogFragment {

	public boolean isOpen = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragment = inflater.inflate(R.layout.fragment_readme, container, false);

		// getDialog() is null unless the fragment is shown as a dialog, so it must be opened
		// through show().
		this.getDialog().setTitle(getString(R.string.settings_readme_title));

		this.isOpen = true;
		return fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);
		isOpen = false;
	}
}
