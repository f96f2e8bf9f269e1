/*
 * Shows a dialog with the app name and version on two lines, and keeps isOpen up to date so the
 * settings screen can avoid opening it twice or dismiss it before showing another dialog.
 */
package com.valrano.shopbaloo.activities.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrano.shopbaloo.R;

public class AboutFragment extends DialogFragment {
	
	public boolean isOpen = false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragment = inflater.inflate(R.layout.fragment_about, container, false);

		this.getDialog().setTitle(getString(R.string.settings_about_title));

		setupLayout(fragment);				
        
		// Set only once the view is built; onDismiss resets it, and SettingsActivity checks it
		// before calling show.
		this.isOpen = true;
        return fragment;
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		super.onDismiss(dialog);
		isOpen = false;
	}
	
	private void setupLayout(View fragmentView) {
		
		setSoftwareInformation(fragmentView);		
	}
	
	private void setSoftwareInformation(View fragmentView) {
		
		String appNameInfo = getString(R.string.app_name);
		// The version label and value are joined by a space and shown on the second line, below
		// the app name.
		String versionInfo = getString(R.string.settings_about_appVersion) + " " + getString(R.string.app_version);		
		TextView softwareInformationText = (TextView) fragmentView.findViewById(R.id.about_software_information);
		softwareInformationText.setText(appNameInfo + "\n" + versionInfo);
	}
}
