/*
 * Builds the settings screen and wires each button to its action. Three dialog fragments are kept
 * in static fields, created on the first click and reused after that. Before one is shown,
 * closeOtherOpenFragments dismisses whichever other one is open, and none is shown while
 * SetupDialog reports itself open. The remaining buttons hand off to other apps through intents: a
 * share chooser, a feedback email carrying device and app versions, and a raffle email after a
 * confirmation dialog.
 */
package com.valrano.shopbaloo.activities.settings;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.activities.setupdialog.SetupDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends FragmentActivity {
	
	/**
	 * Static, so the same instance and its isOpen flag survive across clicks and across new
	 * instances of this activity.
	 */
	public static ReadmeFragment readmeFragment = null;	
	public static NewsletterFragment newsletterFragment = null;	
	public static AboutFragment aboutFragment = null;	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must come before the set* calls, which look up their buttons in this layout.
		setContentView(R.layout.activity_settings);
		
		setMenu();
		setHeader();
		setBody();
		setFooter();
	}
	
	private void setMenu() {
		
		ImageButton gotoDiscountsButton = (ImageButton) findViewById(R.id.settings_menu_back_button);
		gotoDiscountsButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	SettingsActivity.this.finish();
		    }
		});
	}
	
	private void setHeader() {
		
	}
	
	private void setBody() {
		
		setCitiesAndStoresButton();
		setReadmeButton();
		setNewsletterButton();	
		setTellToFriendButton();
		setFeedbackButton();
		setAboutButton();
		setRaffleButton();
	}
	
	private void setFooter() {
		
	}
		                       
	private void setCitiesAndStoresButton() {
		
		Button button = (Button) findViewById(R.id.settings_citiesAndStoresButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {

				// Passing null skips nothing, so every open settings dialog is dismissed before
				// the setup dialog starts.
				closeOtherOpenFragments(null);   
        
                if (!SetupDialog.isOpen) {                	

                	SetupDialog.Start(SettingsActivity.this);
                }
            }
			
		});
	}
	
	private void setReadmeButton() {
				
		Button button = (Button) findViewById(R.id.settings_readmeButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // Created lazily on the first click and reused for later ones.
                if (readmeFragment == null) {
                    readmeFragment = new ReadmeFragment();
                }                

                closeOtherOpenFragments(readmeFragment);                
                
                // Shows only when this dialog is not already up and the setup dialog is closed;
                // otherwise the click only closes the other dialogs.
                if (!readmeFragment.isOpen && !SetupDialog.isOpen) {                	 

                	readmeFragment.show(ft, "readme");
                }
            }
			
		});
	}
	
	private void setNewsletterButton() {
		
		Button button = (Button) findViewById(R.id.settings_newsletterButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				
                if (newsletterFragment == null) {
                    newsletterFragment = new NewsletterFragment();
                }
                
                closeOtherOpenFragments(newsletterFragment);                
                
                // Follows the same pattern as the readme button, under its own tag.
                if (!newsletterFragment.isOpen && !SetupDialog.isOpen) {                	 

                	newsletterFragment.show(ft, "newsletter");
                }
            }
			
		});
	}
	
	
	
	private void setTellToFriendButton() {
		
		Button button = (Button) findViewById(R.id.settings_tellToFriendButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {

				tellToFriend();
            }
			
		});
	}
	
	private void setFeedbackButton() {
		
		Button feedbackButton = (Button) findViewById(R.id.about_feedbackButton);
		feedbackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {
            	
            	sendFeedback();
            }
		});
	}
	
	private void setAboutButton() {
		
		Button button = (Button) findViewById(R.id.settings_aboutButton);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
		    public void onClick(View v) {

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }                

                closeOtherOpenFragments(aboutFragment);                
                
                if (!aboutFragment.isOpen && !SetupDialog.isOpen) {                	 

                	aboutFragment.show(ft, "about");
                }
            }
			
		});
	}
	
	private void setRaffleButton() {

		Button raffleButton = (Button) findViewById(R.id.settings_raffleButton);
		raffleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				askRaffle();
			}
		});
	}

	private void tellToFriend() {
		
		String title = getString(R.string.settings_tellToFriend_title);
		String text = getString(R.string.settings_tellToFriend_text);
		// Store links for three platforms are appended below the message body, after a blank line.
		String links = "Android: http://play.google.com/store/apps/details?id=" + getPackageName() +
							"\n\n" +
							"iOS: https://appsto.re/fi/Ybl46.i" + 
							"\n\n" + 
							"Windows Phone: http://windowsphone.com/s?appId=00000000-0000-0000-0000-000000000000";
		text = text + "\n\n" + links;										 
		
		
		final PackageManager packageManager = getPackageManager();
		final Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
		
		// Lists every installed activity that accepts plain-text ACTION_SEND; only the three
		// package names in the switch below are kept.
		List<ResolveInfo> sendAppInfos = packageManager.queryIntentActivities(sendIntent, 0);
		List<Intent> supportedAppIntents = new ArrayList<Intent>();
		Intent sendAppIntent = null;
		
		for (int i = 0; i < sendAppInfos.size(); i++) {
			
			ResolveInfo sendAppInfo = sendAppInfos.get(i);
			String packageName = sendAppInfo.activityInfo.packageName;
			sendAppIntent = null;
			
	        // Each matched case builds an explicit intent aimed at the resolved activity, with
	        // title and text joined into one string because there is no subject field. Unmatched
	        // packages leave sendAppIntent null and are skipped.
	        switch(packageName) {
	            
	        	case "com.facebook.katana":
	        		
			        sendAppIntent = new Intent(Intent.ACTION_SEND);
			        sendAppIntent.setType("text/plain");
			        sendAppIntent.setComponent(new ComponentName(packageName, sendAppInfo.activityInfo.name));
			        sendAppIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text);
	        		break;
	        	
	            case "com.twitter.android":
	            	
	            	sendAppIntent = new Intent(Intent.ACTION_SEND);
			        sendAppIntent.setType("text/plain");
			        sendAppIntent.setComponent(new ComponentName(packageName, sendAppInfo.activityInfo.name));
			        sendAppIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text);     
	                break;	                
	            
	            case "com.whatsapp":
	            	
			        sendAppIntent = new Intent(Intent.ACTION_SEND);
			        sendAppIntent.setType("text/plain");
			        sendAppIntent.setComponent(new ComponentName(packageName, sendAppInfo.activityInfo.name));
			        sendAppIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text);
	            	break;	         
	            	
	        }
	        
	        if (sendAppIntent != null) {
	        	
		        // Wrapping the intent in a LabeledIntent lets the chooser show that app's own
		        // label and icon for the extra entry.
		        LabeledIntent labeledIntent = new LabeledIntent(sendAppIntent, packageName, sendAppInfo.loadLabel(packageManager), sendAppInfo.icon);
		        supportedAppIntents.add(labeledIntent);
	        }
			
			
		}

		// ACTION_SENDTO with a bare mailto URI resolves only to email apps, which become the
		// chooser's main targets; unlike the other entries, email gets the title as subject and
		// the text as body.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);	
		
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
		smsIntent.putExtra("sms_body", title + "\n" + text); 	
		
		// SMS is added after the loop, so it appears among the extra chooser entries whichever of
		// the three apps are installed.
		supportedAppIntents.add(smsIntent);		
		
		if (supportedAppIntents.size() > 0) {
			
			String shareTitleMessage = this.getResources().getString(R.string.str_Share);
			Intent chooserIntent = Intent.createChooser(emailIntent, shareTitleMessage);
			// EXTRA_INITIAL_INTENTS places the explicit app intents and the SMS intent at the
			// front of the choices, ahead of the email apps resolved from emailIntent.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, supportedAppIntents.toArray(new Parcelable[]{}));
			
			startActivity(chooserIntent);
		} 
		else {
			
			CenterToast.show(this, getString(R.string.basket_share_noapps_found),
	                   Toast.LENGTH_SHORT); 
		}
		
	}
	
	private void sendFeedback() 
	{
		String title = this.getResources().getString(R.string.settings_about_feedback_defaultTitle);		
		String address = this.getResources().getString(R.string.settings_about_feedback_address);

		// The body starts with a blank line, then device and app info, for example Android: 23
		// (6.0) followed by a dash, the app name and its version.
		String message = "\n" + getAndroidVersionInfo() + " - " + getAppVersionInfo();
		
		// Address and subject go through Uri.encode; the body is appended as built.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + Uri.encode(address)+
						"?subject=" + Uri.encode(title) +
						"&body=" + message));

		String shareTitleMessage = this.getResources().getString(R.string.settings_sendFeedback);
		Intent chooserIntent = Intent.createChooser(emailIntent, shareTitleMessage);
		startActivity(chooserIntent);
	}
	
	private void askRaffle() {
		
		final DialogInterface.OnClickListener dialogClickListener = 
				
				new DialogInterface.OnClickListener() {
				
					@Override
				    public void onClick(DialogInterface dialog, int which) {
				        
						// Only the positive button starts the raffle email; the negative button
						// just lets the dialog close.
						switch (which){
				        
						case DialogInterface.BUTTON_POSITIVE:
				            
							raffleEmail();
				            break;
				            
				        case DialogInterface.BUTTON_NEGATIVE:
				            
				            break;				            
				        }
				    }
				};		
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.raffledialog_title))				   
				   .setMessage(getString(R.string.raffledialog_message))
				   .setPositiveButton(getString(R.string.raffledialog_participate), dialogClickListener)
				   .setNegativeButton(getString(R.string.str_Cancel), dialogClickListener)
				   .show();
	}
	
	private void raffleEmail() {
		
		String title = this.getResources().getString(R.string.raffle_title);		
		String messageTitle = this.getResources().getString(R.string.raffle_mailtitle);
		String message = this.getResources().getString(R.string.raffle_mailbody);
		String address = this.getResources().getString(R.string.raffle_mailaddress);
				
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + Uri.encode(address)+
						"?subject=" + Uri.encode(messageTitle) +
						"&body=" + message));
		
		// Wrapped in a chooser titled with raffle_title, so the user picks the email app each
		// time.
		Intent chooserIntent = Intent.createChooser(emailIntent, title);		
		startActivity(chooserIntent);
	}
	
	/**
	 * Dismisses each of the three dialogs that is open and is not skippedFragment. The comparison
	 * is by identity, so the instance passed in stays up. Dismissing runs that fragment's
	 * onDismiss, which clears its isOpen and, for the newsletter dialog, saves the address.
	 */
	private void closeOtherOpenFragments(DialogFragment skippedFragment) {   
                     
        if (readmeFragment != null && readmeFragment.isOpen) {
        	
        	if (readmeFragment != skippedFragment) {
        		
        		readmeFragment.dismiss();
        	}        	
        }
        
        if (newsletterFragment != null && newsletterFragment.isOpen) {
        	
        	if (newsletterFragment != skippedFragment) {
        		
        		newsletterFragment.dismiss();
        	}        	
        }
        
        if (aboutFragment != null && aboutFragment.isOpen) {
        	
        	if (aboutFragment != skippedFragment) {
        		
        		aboutFragment.dismiss();
        	}        	
        }
    }
	
	/**
	 * Formats the SDK level and the release name: SDK 23 with release 6.0 gives Android: 23 (6.0).
	 * Used in the feedback body.
	 */
	public String getAndroidVersionInfo() {
		
		String release = Build.VERSION.RELEASE;
		int sdkVersion = Build.VERSION.SDK_INT;
		
		String result = "Android: " + sdkVersion + " (" + release + ")";
	    
	    return result;
	}
	
	public String getAppVersionInfo() {
		
		// The same R.string.app_version that the About dialog shows.
		String version = this.getResources().getString(R.string.app_version);
		String appName = this.getResources().getString(R.string.app_name);
		
		// With app name X and version 1.0, this gives X: v1.0.
		String result = appName + ": v" + version;
		
		return result;
	}
}
