/*
 * Refreshes the local brand and brandimage tables from the server inside an AsyncTask.
 * doInBackground fetches the server's updates row for "brand" with SyncAPI and compares its
 * versiondate with the local one. When a refresh is needed, it replaces all brands, downloads
 * changed brand images as Base64, and finally writes the new versiondate. These calls are
 * synchronous and their handlers run on the background thread, so the whole chain ends before
 * onPostExecute calls OnUpdateComplete.
 */
package com.valrano.shopbaloo.tableupdater;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.GlobalConversion;
import com.valrano.shopbaloo.JSONConversion;
import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.models.Brand;
import com.valrano.shopbaloo.models.BrandImage;
import com.valrano.shopbaloo.models.Updates;
import com.valrano.shopbaloo.restapi.APIConstants;
import com.valrano.shopbaloo.restapi.SyncAPI;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public class TableBrandUpdater extends AsyncTask<Void, String, Void> {

	private Activity activity = null;
	private TextView updatingText = null;
	private OnUpdateComplete onUpdateComplete;
	/**
	 * Shared across instances: cleared when the updates fetch succeeds and set once a brand
	 * download starts, so a failed fetch leaves the previous value.
	 */
	public static boolean wasUpdated = false;

	public TableBrandUpdater(Activity mActivity, TextView _updatingText,
			OnUpdateComplete mOnUpdateComplete) {
		this.activity = mActivity;
		this.updatingText = _updatingText;
		this.onUpdateComplete = mOnUpdateComplete;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		// publishProgress hands the text to onProgressUpdate on the UI thread, which owns
		// updatingText.
		publishProgress(activity.getResources().getString(R.string.updating_brand));
		SyncAPI.selectBy("updates", "tablename", "brand", new AsyncHttpResponseHandler() {
			public void onSuccess(int http_status, Header[] headers, byte[] response) {
				try {
					wasUpdated = false;
					Class<Updates> c = Updates.class;
					JSONArray jsonArray = new JSONArray(new String(response, "UTF-8"));
					ArrayList<Updates> onlineVersion = JSONConversion.fromJson(c, jsonArray);
					// Reads the local updates rows with the same tablename filter so
					// updateIfNeeded can compare both versions.
					ArrayList<Updates> offlineVersion = Database.selectBy(Updates.class,
							"updates", "tablename", "brand");
					updateIfNeeded("brand", offlineVersion, onlineVersion);
				} catch (Exception e) {
					Log.e("BrandUpdates: ",e.getLocalizedMessage());
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				Log.e("Failure", error.getLocalizedMessage());
				// Copied to a local so the runnable still has the Activity even if onPostExecute
				// clears the field first.
				final Activity toastActivity = activity;
				toastActivity.runOnUiThread(new Runnable() {
					public void run() {
						CenterToast.show(
								toastActivity,
								toastActivity.getString(R.string.discount_products_download_failed),
								1);
					}
				});
			}
		});
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		String updateMessage = values[0];
		updatingText.setText(updateMessage);
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		// Dropping these references once the work ends keeps the finished task from holding the
		// Activity and its view.
		activity = null;
		updatingText = null;
		onUpdateComplete.onUpdateComplete();
	}

	private void updateIfNeeded(String tableName, ArrayList<Updates> offlineUpdates,
			ArrayList<Updates> onlineUpdates) {
		Updates offlineV = null;
		Updates onlineV = null;
		if (offlineUpdates != null) {
			// Takes the first non-null entry whose tablename matches; later duplicates are
			// ignored.
			for (Updates foundV : offlineUpdates) {
				if (foundV != null && foundV.tablename.equals(tableName)) {
					offlineV = foundV;
					break;
				}
			}
		}

		if (onlineUpdates != null) {
			for (Updates foundV : onlineUpdates) {
				if (foundV != null && foundV.tablename.equals(tableName)) {
					onlineV = foundV;
					break;
				}
			}
		}

		// Refreshes when there is no local row, no matching server row, a missing versiondate on
		// either side, differing dates, or UserSettings.citiesOrStoresHaveChanged; only equal
		// non-null dates with that flag clear skip the work.
		if (offlineV == null || UserSettings.citiesOrStoresHaveChanged
				|| offlineV == null || offlineV.versiondate == null || onlineV == null
				|| onlineV.versiondate == null
				|| !offlineV.versiondate.equals(onlineV.versiondate)) {
			// need update table
			updateBrands(offlineV, onlineV);
		}
	}

	private void updateBrands(final Updates offlineVersion, final Updates onlineVersion) {
		try {
			// Set before the request, so it stays true even if the download or parsing then fails.
			wasUpdated = true;
			SyncAPI.selectAll("brand", new AsyncHttpResponseHandler() {
				public void onSuccess(int http_status, Header[] headers, byte[] response) {
					try {
						String responseString = new String(response, "UTF-8");
						// Images are checked against the freshly stored brands, and the version is
						// written last, so any exception in this block leaves the old version in
						// place.
						updateBrands(responseString);
						publishProgress(activity.getResources().getString(
								R.string.updating_brandimage));
						updateBrandImages();
						markUpdates(offlineVersion, onlineVersion);
					} catch (Exception e) {
						Log.e("BrandUpdater:", e.getLocalizedMessage());
					}
				}

				public void onFailure(int statusCode, Header[] headers, byte[] response,
						Throwable error) {
					Log.e("BrandUpdater:", error.getLocalizedMessage());
				}
			});

		} catch (Exception e) {
			Log.e("startUpdateTable: ", e.getLocalizedMessage());
		}
	}

	private void updateBrands(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			// Conversion runs before the delete, so a response that fails to parse leaves the
			// existing brand rows untouched.
			ArrayList<ContentValues> cvs = JSONConversion.CVfromJson(jsonArray, "brand");
			Database.delete("brand");
			for (ContentValues cv : cvs) {
				Database.insert("brand", cv);
			}
		} catch (Exception e) {
			Log.e("UpdateBrands:", e.getLocalizedMessage());
			// Rethrown so the caller skips markUpdates and the brands are fetched again next time.
			throw new RuntimeException(e);
		}
	}

	private void updateBrandImages() {
		ArrayList<Brand> brands = Database.selectAll(Brand.class, "brand");
		for (int i = 0; i < brands.size(); i++) {
			Brand b = brands.get(i);
			// A brand with a null or empty image name has its cached row removed; otherwise its
			// row is looked up by brand id.
			if (b.image != null && !b.image.equals("")) {
				final BrandImage bi;
				ArrayList<BrandImage> brandImages = Database.selectBy(BrandImage.class,
						"brandimage", "id", String.valueOf(b.id));
				if (brandImages.size() > 0)
					bi = brandImages.get(0);
				else
					bi = null;

				boolean hasImage = bi != null;
				if (!hasImage) {
					insertBrandImage(b);
				} else {
					updateBrandImageIfNeeded(b, bi);
				}
			} else {
				deleteBrandImageIfNeeded(b);
			}
		}
	}

	private void deleteBrandImageIfNeeded(Brand brand) {
		Database.delete("brandimage", "id = ?", new String[] { String.valueOf(brand.id) });
	}

	private void updateBrandImageIfNeeded(final Brand brand, final BrandImage brandImage) {
		// Compares stored file names, not bytes: a cached "a.png" against a brand "a.png" skips
		// the download, while "b.png" fetches AZURE_STORAGE_HOST plus "b.png" and overwrites the
		// row.
		if (!brandImage.image.equals(brand.image)) {
			String url = APIConstants.AZURE_STORAGE_HOST + brand.image;
			SyncAPI.downloadImage(url, new BinaryHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
					byte[] imageFileBytes = binaryData;
					// The bytes are kept as a Base64 string next to the name they came from, which
					// the next comparison uses.
					String base64String = GlobalConversion
							.bytesToBase64String(imageFileBytes);
					brandImage.image = brand.image;
					brandImage.imagefile = base64String;
					ContentValues cv = brandImage.ToCV();
					Database.update("brandimage", cv, "id = ?",
							new String[] { String.valueOf(brand.id) });
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
						Throwable error) {
					// A failed download is only logged, so markUpdates still records the new
					// version and this image is tried again only when a later run refreshes the
					// brands.
					Log.e("ImageDownload", error.getLocalizedMessage());
				}
			});
		}
	}

	private void insertBrandImage(final Brand brand) {
		String url = APIConstants.AZURE_STORAGE_HOST + brand.image;
		SyncAPI.downloadImage(url, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				byte[] imageFileBytes = binaryData;
				String base64String = GlobalConversion.bytesToBase64String(imageFileBytes);
				BrandImage brandImage = new BrandImage(brand.id, brand.image, base64String);
				ContentValues cv = brandImage.ToCV();
				Database.insert("brandimage", cv);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
					Throwable error) {
				Log.e("ImageDownload", error.getLocalizedMessage());
			}
		});
	}

	private void markUpdates(Updates offlineVersion, Updates onlineVersion) {
		ContentValues cv = new ContentValues();
		// Stores the server's versiondate, formatted through the shared pattern, so the next run
		// compares against it.
		cv.put("versiondate", APIConstants.getDateTimeParser().format(onlineVersion.versiondate));
		// The first time there is no local row to update, so one is inserted with tablename
		// "brand".
		if (offlineVersion == null) {
			cv.put("tablename", "brand");
			Database.insert("updates", cv);
		} else {
			Database.update("updates", cv, "tablename = ?", new String[] { "brand" });
		}
	}

	public interface OnUpdateComplete {
		public void onUpdateComplete();
	}

}
