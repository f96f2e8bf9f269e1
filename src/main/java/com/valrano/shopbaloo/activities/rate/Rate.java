/*
 * Counts app launches in SharedPreferences and, on every fifth launch until the user has rated or
 * declined, shows a dialog offering to open the app's store page. check is the entry point and
 * reads the static sharedPreferences, so a caller must assign that field before the first call.
 * The dialog's buttons lead to launchGooglePlayRatePage or markSuccessfulRate, and both paths
 * persist the isRated flag so later checks stay silent.
 */
package com.valrano.shopbaloo.activities.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.R;

public final class Rate {
	
	private final static String launchCountKey = "launchCount";
	private final static String isRatedKey = "isRated";
	/**
	 * Divisor for the launch counter: with 5, the pop-up is due on launches 5, 10, 15 and so on.
	 */
	private final static int triggerLaunchEveryCount = 5;
	
	private static boolean isRated;	
	private static int launchCount = 0;	
	/**
	 * Set from the package name in check and read by launchGooglePlayRatePage to build both store
	 * links.
	 */
	private static String applicationID = null;
	
	public static SharedPreferences sharedPreferences = null;

	public static void check(final Activity activity) {	
		
		applicationID = activity.getPackageName();
		
		launchCount = sharedPreferences.getInt(launchCountKey, 0);
		isRated = sharedPreferences.getBoolean(isRatedKey, false);			

		// Incremented before saving, so the first launch stores 1 and the fifth stores 5, the
		// first value that passes the modulo test.
		launchCount++;				

		// Increment launch count:
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(launchCountKey, launchCount);
		editor.commit();
		
		// Show rate PopUp:
		if ((launchCount % triggerLaunchEveryCount == 0) && isRated == false) {				
			showRatePopUp(activity);
		}
	}

	private static void showRatePopUp(final Activity activity) {
		
		final DialogInterface.OnClickListener dialogClickListener = 
			
				new DialogInterface.OnClickListener() {	
					
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				            launchGooglePlayRatePage(activity);
				            break;
				            
				        case DialogInterface.BUTTON_NEGATIVE:
				        	// Declining is stored exactly like a rating, which stops all future
				        	// prompts.
				        	Rate.markSuccessfulRate();
				            break;
				            
				        // Remind later leaves isRated false, so the dialog comes back at the next
				        // multiple of five launches.
				        case DialogInterface.BUTTON_NEUTRAL:
				            break;
				        }
				    }
				};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.rate_title))
			   .setIcon(android.R.drawable.star_big_on)
			   .setMessage(activity.getString(R.string.rate_text))
			   .setPositiveButton(activity.getString(R.string.rate_rateNow), dialogClickListener)
			   .setNegativeButton(activity.getString(R.string.rate_rateNoThanks), dialogClickListener)
			   .setNeutralButton(activity.getString(R.string.rate_rateRemindLater), dialogClickListener)
			   .show();
	}
	
	private static void launchGooglePlayRatePage(Activity activity) {
		
	    Intent intent = new Intent(Intent.ACTION_VIEW);		
	    intent.setData(Uri.parse("market://details?id=" + applicationID)); //the "market://details?id=" String is used to link to the Google Play Store
	    
	    // Tries the store app's market scheme first, then the same details page over https for a
	    // browser. isRated is set as soon as either activity starts, not when a rating is
	    // submitted; only when neither can start does it stay false, after the toast.
	    if (!myStartActivity(activity, intent)){ //try Google Play
	        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + applicationID));
	        if (!myStartActivity(activity, intent)) { //if not Google Play, show Toast indicating neither Google play nor a browser supports the market directive
	        	CenterToast.show(activity, activity.getString(R.string.rate_please_install_google_play_store), Toast.LENGTH_SHORT);
	        } else {
	        	Rate.markSuccessfulRate();
	        }
	    } else {
	    	Rate.markSuccessfulRate();
	    }
	}

	/**
	 * Returns whether an activity was started; only ActivityNotFoundException becomes false, and
	 * any other exception propagates to the caller.
	 */
	private static boolean myStartActivity(Activity activity, Intent aIntent) {
	    try {
	    	activity.startActivity(aIntent);
	        return true;
	    } catch (ActivityNotFoundException e) {
	        return false;
	    }
	}
	
	private static void markSuccessfulRate() {
    	isRated = true;				
		SharedPreferences.Editor editor = Rate.sharedPreferences.edit();
		editor.putBoolean(Rate.isRatedKey, Rate.isRated);
		editor.commit();
	}
}
