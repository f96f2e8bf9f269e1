/*
 * Refreshes the local discountproduct table when its version row in the updates table differs from
 * the server's, or when the user's city or store selection flag is set. doInBackground requests
 * the server's updates row, and its success handler reads the local row and passes both to
 * updateIfNeeded, which calls updateDiscountProducts when a refresh is due. That method clears the
 * table and the shared list of response bodies, then requests discount products for the saved
 * stores. It parses every body present in the list into rows and records the server's version date
 * in updates. The response list and wasUpdated are static and shared across instances, and
 * onPostExecute hands control to the OnUpdateComplete callback.
 */
package com.valrano.shopbaloo.tableupdater;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.JSONConversion;
import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.models.Store;
import com.valrano.shopbaloo.models.Updates;
import com.valrano.shopbaloo.restapi.APIConstants;
import com.valrano.shopbaloo.restapi.SyncAPI;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * A task that checks if a table needs to be updated and updates the table if needed
 */
public class TableDiscountProductsUpdater extends AsyncTask<Void, Void, Void> {

    /**
     * Raw JSON bodies from the discount product request; each accessor below synchronizes on the
     * class object for its single call.
     */
    public static ArrayList<String> responseBodies = new ArrayList<>();
    private OnUpdateComplete onUpdateComplete;
    /**
     * Static: false after a check that found matching versions, true once a refresh has started.
     */
    public static boolean wasUpdated = false;

    /**
     * Returns the shared list itself, not a copy.
     */
    public synchronized static ArrayList<String> getResponseBodies() {
        return responseBodies;
    }

    public synchronized static String getResponseBody(int i) { return responseBodies.get(i); }

    public synchronized static void addResponseBody(String newBody) { responseBodies.add(newBody); }

    public TableDiscountProductsUpdater(OnUpdateComplete mOnUpdateComplete) {
        this.onUpdateComplete = mOnUpdateComplete;
    }


    @Override
    protected Void doInBackground(Void... params) {

        // Starts the version check; everything after the request runs in this handler.
        SyncAPI.selectBy("updates", "tablename", "discountproduct", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    wasUpdated = false;
                    Class<Updates> c = Updates.class;
                    String response = new String(responseBody, "UTF-8");
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<Updates> onlineVersion = JSONConversion.fromJson(c, jsonArray);
                    ArrayList<Updates> offlineVersion = Database.selectBy(Updates.class, "updates", "tablename", "discountproduct");

                        updateIfNeeded("discountproduct", offlineVersion, onlineVersion);


                } catch (Exception e) {
                    Log.e("DiscountUpdates: ", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed version check shows a download error toast on the static
                // DiscountsActivity instance, posted through runOnUiThread.
                DiscountsActivity.discountsActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        CenterToast.show(DiscountsActivity.discountsActivity, DiscountsActivity.discountsActivity.getString(R.string.discount_products_download_failed), 1);
                    }
                });
            }
        });

        // Returns as soon as the request is handed to SyncAPI, so onPostExecute follows without
        // waiting for the handler.
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        onUpdateComplete.onUpdateComplete();

    }


    /**
     * Picks the first non-null entry in each list whose tablename matches; a null list or no match
     * leaves that side null.
     */
    private void updateIfNeeded(String tableName, ArrayList<Updates> offlineUpdates, ArrayList<Updates> onlineUpdates) {

        Updates offlineV = null;
        if (offlineUpdates != null) {
            for (Updates v : offlineUpdates) {
                if (v != null && v.tablename.equals(tableName)) {
                    offlineV = v;
                    break;
                }
            }
        }

        Updates onlineV = null;
        if (onlineUpdates != null) {
            for (Updates v : onlineUpdates) {
                if (v != null && v.tablename.equals(tableName)) {
                    onlineV = v;
                    break;
                }
            }
        }

        // Any missing row or date, differing dates, or a set city or store flag triggers a
        // refresh; only equal dates with the flag unset skip it.
        if (offlineV == null ||
            UserSettings.citiesOrStoresHaveChanged ||
            offlineV == null ||
            offlineV.versiondate == null ||
                onlineV == null ||
                onlineV.versiondate == null ||
            !offlineV.versiondate.equals(onlineV.versiondate)) {

            updateDiscountProducts(offlineV, onlineV);
        }
    }

    private void updateDiscountProducts(final Updates offlineVersion, final Updates onlineVersion) {
        try {
            wasUpdated = true;
            Database.delete("discountproduct");
            // Bodies from an earlier refresh are dropped, so the loop below parses only replies
            // added after this point.
            getResponseBodies().clear();
            // Store IDs are sent as one '&'-separated list
            String prefix = "";
            StringBuilder sb = new StringBuilder();
            // The first pass appends the empty prefix and later passes prepend '&': saved stores 4
            // and 9 give "4&9", and no saved stores give an empty string.
            for(Store store : UserSettings.SavedStores) {
                sb.append(prefix);
                prefix = "&";
                sb.append(store.id);
            }
            String storeids = sb.toString();

            SyncAPI.selectDiscountProductsByStoreIDs(storeids, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String responseBodyString = new String(responseBody, "UTF-8");
                        // Bodies of two characters or fewer, such as "[]" for an empty JSON array,
                        // are not stored.
                        if(responseBodyString.length() > 2) {
                            addResponseBody(responseBodyString);
                        }
                    } catch (Exception e) {
                        Log.e("Updater:", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("Updater", "Failed to post discount products by store ID!\n\n" + error.getLocalizedMessage());
                    DiscountsActivity.discountsActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            CenterToast.show(DiscountsActivity.discountsActivity, DiscountsActivity.discountsActivity.getResources().getString(R.string.error_failed_to_update_information), 1);
                        }
                    });
                }
            });

            // Parses whatever bodies are in the list when the loop runs; each becomes
            // discountproduct rows inserted one by one, and an empty array is only logged.
            for(int i = 0; i < getResponseBodies().size(); i++) {
                String responseBody = getResponseBody(i);

                JSONArray jsonArray = new JSONArray(responseBody);
                if (jsonArray.length() == 0) {
                    Log.e("DiscountsUpdater:", "No responsebodies were found online!");
                }
                ArrayList<ContentValues> cvs = JSONConversion.CVfromJson(jsonArray, "discountproduct");

                for (ContentValues cv : cvs) {
                    Database.insert("discountproduct", cv);
                }
            }

            // The version row is written after the loop, however many bodies were parsed; with no
            // local row it is inserted with the table name, otherwise its date is replaced.
            ContentValues cv = new ContentValues();
            String date = APIConstants.getDateTimeParser().format(onlineVersion.versiondate);
            cv.put("versiondate", date);
            if (offlineVersion == null) {
                cv.put("tablename", "discountproduct");
                Database.insert("updates", cv);
            } else {
                Database.update("updates", cv, "tablename = ?", new String[]{"discountproduct"});
            }

        } catch (Exception e) {
            // Any exception from building rows or writing the version ends the refresh here and is
            // only logged.
            Log.e("Store table-update: ", e.getLocalizedMessage());
        }
    }


    public interface OnUpdateComplete{
        void onUpdateComplete();
    }

}
