/*
 * Static helpers that turn image bytes, bitmaps and Base64 text into one another, plus dp/px
 * scaling by display density. base64StringToBitmap chains Base64 decoding and bitmap decoding, and
 * the four byte conversions log failures and return null rather than throwing.
 */
package com.valrano.shopbaloo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public final class GlobalConversion {
	/**
	 * PNG is lossless, so the quality of 100 is ignored.
	 */
	private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	private static final int imageQuality = 100;
	/**
	 * DEFAULT encoding wraps lines and pads with '='; decoding with the same flags accepts that
	 * output.
	 */
	private static final int base64Flags = Base64.DEFAULT;

	public static Bitmap bytesToBitmap(byte[] imageBytes) {
		Bitmap image;
		try {
			// decodeByteArray returns null for bytes it cannot decode, so callers get null either
			// way.
			image = BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length);
		} catch (Exception e) {
			Log.e("bytesToBitmap", e.getLocalizedMessage());
			image = null;
		}
		return image;
	}

	public static byte[] bitmapToBytes(Bitmap imageBitmap) {
		byte[] imageBytes = null;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			imageBitmap.compress(compressFormat, imageQuality, stream);
			imageBytes = stream.toByteArray();
		} catch (Exception e) {
			Log.e("bitmapToBytes", e.getLocalizedMessage());
		}
		return imageBytes;
	}
	
	public static Bitmap base64StringToBitmap(String imageBase64String) {		
		byte[] imageBytes = base64StringToBytes(imageBase64String);
		Bitmap image = GlobalConversion.bytesToBitmap(imageBytes);		
		return image;
	}

    public static byte[] base64StringToBytes(String imageBase64String) {
		byte[] imageBytes = null;
		try {
			imageBytes = Base64.decode(imageBase64String, base64Flags);
		} catch (Exception e) {
			Log.e("bytesToBase64", e.getLocalizedMessage());
		}
		return imageBytes;
	}
    
    public static String bytesToBase64String(byte[] imageBytes) {
		String base64String = null;
		try {
			base64String = Base64.encodeToString(imageBytes, base64Flags);			
		} catch (Exception e) {
			Log.e("bytesToBase64", e.getLocalizedMessage());
		}
		return base64String;
	}
    
    public static int dpFromPx(Context context, int px) {
        // Truncates toward zero: 45 px at density 2.0 gives 22 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }
    
    public static int pxFromDp(Context context, int dp) {
        // 10 dp at density 1.5 gives 15 px; fractions are dropped.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
