/*
 * Refreshes the local discountproducts_genericproducts table when its version row in the updates
 * table differs from the server's, or when the user's city or store selection flag is set.
 * doInBackground requests the server's updates row for that table, and its success handler reads
 * the matching local row and passes both to updateIfNeeded. updateIfNeeded picks the matching rows
 * and calls updateDiscountProductsGenericProducts when a refresh is due. That method clears the
 * table and collects the distinct ids of the local discountproduct table. It then asks the server
 * for the join rows of those ids, and in that request's handler inserts them and records the
 * server's version date locally. The static wasUpdated flag is reset at each check and set once a
 * refresh begins, and onPostExecute hands control to the OnUpdateComplete callback.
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
import com.valrano.shopbaloo.models.Updates;
import com.valrano.shopbaloo.restapi.APIConstants;
import com.valrano.shopbaloo.restapi.SyncAPI;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * A task that checks if a table needs to be updated and updates the table if needed
 */
public class TableDiscountProductsGenericProductsUpdater extends AsyncTask<Void, Void, Void> {

    private OnUpdateComplete onUpdateComplete;
    /**
     * Shared across instances: false after a check that found matching versions, true as soon as a
     * refresh has started, whether or not its download later succeeds.
     */
    public static boolean wasUpdated = false;

    public TableDiscountProductsGenericProductsUpdater(OnUpdateComplete mOnUpdateComplete) {
        this.onUpdateComplete = mOnUpdateComplete;
    }


    @Override
    protected Void doInBackground(Void... params) {
        // Only the request is started here; the version comparison and any refresh run inside this
        // handler when the server answers.
        SyncAPI.selectBy("updates", "tablename", "discountproducts_genericproducts", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Cleared before parsing, so a check that throws or finds nothing to do leaves
                    // it false.
                    wasUpdated = false;
                    Class<Updates> c = Updates.class;
                    String response = new String(responseBody, "UTF-8");
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<Updates> onlineVersion = JSONConversion.fromJson(c, jsonArray);

                    // The local updates row for the same table, compared against the server's rows
                    // below.
                    ArrayList<Updates> offlineVersion = Database.selectBy(Updates.class, "updates", "tablename", "discountproducts_genericproducts");

                    updateIfNeeded("discountproducts_genericproducts", offlineVersion, onlineVersion);
                } catch (Exception e) {
                    Log.e("DiscountUpdates: ", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("Update failed:", "TableDiscountProductsGenericProductsUpdater failed: \n\n" + error.getLocalizedMessage());
            }
        });

        // Returns once the request is handed to SyncAPI, without waiting for either handler, and
        // onPostExecute follows that return.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The callback passed to the constructor must be non-null, or this call throws.
        onUpdateComplete.onUpdateComplete();
    }


    /**
     * Takes the first non-null entry of each list whose tablename equals tableName; a null list or
     * no match leaves that side null.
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

        // A refresh runs when there is no local row, the city or store flag is set, either date is
        // missing, the server row is missing, or the two dates differ; only equal non-null dates
        // with the flag unset skip it.
        if (offlineV == null ||
                UserSettings.citiesOrStoresHaveChanged ||
                offlineV == null ||
                offlineV.versiondate == null ||
                onlineV == null ||
                onlineV.versiondate == null ||
                !offlineV.versiondate.equals(onlineV.versiondate)) {

            updateDiscountProductsGenericProducts(offlineV, onlineV);
        }
    }

    private void updateDiscountProductsGenericProducts(final Updates offlineVersion, final Updates onlineVersion) {
        try {
            wasUpdated = true;
            // The table is emptied before the ids are read, so the early return below leaves it
            // empty and the updates row untouched.
            Database.delete("discountproducts_genericproducts");

            // Join rows are rebuilt only for discount products already stored locally.
            String SQL = "SELECT DISTINCT id FROM discountproduct;";


            final ArrayList<Integer> foundIDs = new ArrayList<>();
            JSONArray idQuery = Database.selectJSONArray(SQL);

            for (int i = 0; i < idQuery.length(); i++) {
                foundIDs.add(idQuery.getJSONObject(i).getInt("id"));
            }

            if (foundIDs.size() == 0) {
                return;
            }
            // Discount product IDs are sent as one '&'-separated list
            StringBuilder sb = new StringBuilder();
            // Example: ids 3, 7 and 12 produce "3&7&12".
            for(int i = 0; i < foundIDs.size(); i++) {
                if (i > 0) {
                    sb.append("&");
                }
                sb.append(foundIDs.get(i));
            }
            String ids = sb.toString();


            SyncAPI.selectDiscountProductsGenericProductsByDiscountProductIDs(ids, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String responseBodyString = new String(responseBody, "UTF-8");
                        JSONArray jsonArray = new JSONArray(responseBodyString);
                        // Each JSON object becomes a ContentValues row for the join table, and all
                        // are inserted before the version is recorded, so an exception here leaves
                        // the old version date in place.
                        ArrayList<ContentValues> cvs = JSONConversion.CVfromJson(jsonArray, "discountproducts_genericproducts");

                        for (ContentValues cv : cvs) {
                            Database.insert("discountproducts_genericproducts", cv);
                        }

                        ContentValues cv = new ContentValues();

                        // The server's date is written back in the format of APIConstants'
                        // date-time parser; with no local row a new one is inserted with the table
                        // name, otherwise the existing row's date is replaced.
                        String date = APIConstants.getDateTimeParser().format(onlineVersion.versiondate);
                        cv.put("versiondate", date);
                        if (offlineVersion == null) {
                            cv.put("tablename", "discountproducts_genericproducts");
                            Database.insert("updates", cv);
                        } else {
                            Database.update("updates", cv, "tablename = ?", new String[]{"discountproducts_genericproducts"});
                        }
                    } catch (Exception e) {
                        Log.e("DiscountsUpdater", e.getLocalizedMessage());
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("Update failed!", error.getLocalizedMessage());
                    // The toast is posted to the UI thread of the static DiscountsActivity
                    // instance.
                    DiscountsActivity.discountsActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            CenterToast.show(DiscountsActivity.discountsActivity, DiscountsActivity.discountsActivity.getResources().getString(R.string.error_failed_to_update_information), 1);
                        }
                    });
                }
            });

        } catch (Exception e) {
            Log.e("Store table-update: ", e.getLocalizedMessage());
        }
    }


    public interface OnUpdateComplete{
        void onUpdateComplete();
    }

}
