/*
 * A dialog where the user types an email address and ticks a checkbox to subscribe to the
 * newsletter. Each edit runs isEmailOK, and the checkbox is enabled only while the text passes.
 * Ticking locks the field and records the address in the static validEmail, while unticking
 * unlocks the field and clears it. On dismissal the result is written to UserSettings.userEmail
 * and saved, so both setup calls in onCreateView must run before any listener can fire.
 */
package com.valrano.shopbaloo.activities.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsletterFragment extends DialogFragment {

	/**
	 * Read by SettingsActivity to decide whether to show or dismiss this dialog; true from
	 * onCreateView until onDismiss.
	 */
	public boolean isOpen = false;
	/**
	 * This field is static, so the chosen address lives beyond a single dialog instance. A saved
	 * address or checking the box sets it, unchecking sets it to null, and dismissing the dialog
	 * stores it, or clears the stored address when it is null.
	 */
	private static String validEmail = null;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View dialogFragment = inflater.inflate(R.layout.fragment_newsletter, container, false);

		this.getDialog().setTitle(getString(R.string.settings_subscribe_newsletter));
        
		// The field is filled before the watcher is attached, so a saved address does not trigger
		// validation; setGiveMeNewsletterCheckBox then enables the checkbox for it explicitly.
		setEmailTextEdit(dialogFragment);
        setGiveMeNewsletterCheckBox(dialogFragment);
        
        this.isOpen = true;        
        return dialogFragment;
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		super.onDismiss(dialog);
		
		// A non-null address is saved. After unchecking, the stored address is cleared, which
		// unsubscribes.
		if (validEmail != null && validEmail != "") {
			UserSettings.userEmail = validEmail;
			UserSettings.saveSettings(null);
		} else if (!"".equals(UserSettings.userEmail)) {
			UserSettings.userEmail = "";
			UserSettings.saveSettings(null);
		}
		
		this.isOpen = false;
	}
	
	private void setEmailTextEdit(View dialogFragment) {
				
		final EditText emailField = (EditText) dialogFragment.findViewById(R.id.newsletter_userEmail);
		
		if (UserSettings.userEmail != null && UserSettings.userEmail != "") {
			emailField.setText(UserSettings.userEmail);
		}
		
		emailField.addTextChangedListener(new TextWatcher() {			  
			  
	          public void afterTextChanged(Editable s) {		        		        	
	        	        	  
	        	  String inputEmail = s.toString();	        	              
	              
	              // Runs after every edit, so the checkbox becomes enabled or disabled as the text
	              // starts or stops matching the pattern.
	              toggleSubscribeNewsletterEnability(isEmailOK(inputEmail));        	
	          }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
	    });
	}
	
	private void setGiveMeNewsletterCheckBox(final View dialogFragment) {
		
		final EditText emailField = (EditText) dialogFragment.findViewById(R.id.newsletter_userEmail);
		final CheckBox newsletterCheckBox = (CheckBox) dialogFragment.findViewById(R.id.newsletter_sendMeNewsletterCheckBox);
		
		if (UserSettings.userEmail != null && UserSettings.userEmail != "") {
			
			validEmail = UserSettings.userEmail;
			newsletterCheckBox.setEnabled(true);
			newsletterCheckBox.setChecked(true);
			
			// A saved address starts as subscribed, so the field stays locked until the box is
			// unticked.
			emailField.setEnabled(false);
		}
		
		newsletterCheckBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {								
				
				if (newsletterCheckBox.isChecked()) {
					
					emailField.setEnabled(false);
					// Takes whatever text the field holds at the moment of ticking; the field is
					// locked right before, so it cannot drift from validEmail while checked.
					validEmail = emailField.getText().toString();
					CenterToast.show(getDialog().getContext(), getResources().getString(R.string.newsletter_subscribeDone), Toast.LENGTH_SHORT); 
				}
				else {					
					emailField.setEnabled(true);					
					validEmail = null;
					CenterToast.show(dialogFragment.getContext(), getResources().getString(R.string.newsletter_subscribeUnsubscribed), Toast.LENGTH_SHORT); 
				}				
		    }
		});
	}
	
	private void toggleSubscribeNewsletterEnability(boolean value) {	  
		
		// Finds the checkbox through the dialog window instead of a kept reference, because the
		// watcher only has access to this fragment.
		CheckBox newsletterCheckBox = (CheckBox) this.getDialog().findViewById(R.id.newsletter_sendMeNewsletterCheckBox);
		newsletterCheckBox.setEnabled(value);
	}
		
	
	/**
	 * Case-insensitive, so [A-Z] also accepts lower-case endings. A match needs a local part of
	 * word characters, dots or hyphens, then an @, then one or more labels each followed by a dot,
	 * and finally two to four letters: an ending of fi or info passes, but one of five letters
	 * fails. The pattern is compiled on every call.
	 */
	public static boolean isEmailOK(String email) {
	    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
	    CharSequence inputStr = email;
	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(inputStr);
	    return matcher.matches();
	}
}
