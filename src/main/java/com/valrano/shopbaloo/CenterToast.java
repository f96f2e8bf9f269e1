/*
 * Shows a centered toast, keeping one static reference so each call first cancels the previous
 * call's toast instead of letting them queue.
 */
package com.valrano.shopbaloo;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public final class CenterToast {
    private static Toast currentToast = null;
 
    public static void show(Context context, CharSequence message, int duration) 
    {
    	// Cancel failures are only logged, and the new toast is shown anyway.
    	if(currentToast != null)
    	{
	        try {
	            currentToast.cancel();
	            currentToast = null;
	        } catch (Exception e) {
	            Log.e("CenterToast", e.getLocalizedMessage());
	        }
    	}
        currentToast = Toast.makeText(context, message, duration);
        currentToast.setGravity(Gravity.CENTER,0,0);
        currentToast.show();
  }
}
