/*
 * Brings a list of local tables in line with the server by comparing each table's version row in
 * the updates table. doInBackground fetches every server updates row, and its success handler
 * loads the local rows. For each requested table, the handler then publishes a progress message
 * and calls updateIfNeeded, which calls update when the versions differ. update downloads the
 * whole table, replaces the local rows and then records the server's version date through
 * markUpdates. allOK is set only after every table has been checked without an exception, and
 * onPostExecute either calls the OnUpdateComplete callback or shows an error dialog that closes
 * the activity when dismissed.
 */
package com.valrano.shopbaloo.tableupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.JSONConversion;
import com.valrano.shopbaloo.R;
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
public class TableUpdater extends AsyncTask<Void, String, Void> {

    /**
     * Supplies string resources, the UI thread for toasts and the dialog context, and is finished
     * when the error dialog is dismissed.
     */
    private final Activity activity;
    /**
     * Shows the progress message for the table being checked; cleared in onPostExecute.
     */
    private final TextView updatingText;
    /**
     * Checked in list order; names are matched exactly against the tablename of updates rows.
     */
    public final ArrayList<String> tableNames;
    /**
     * Stays false unless the success handler gets through every table; read in onPostExecute to
     * choose between the callback and the error dialog.
     */
    public boolean allOK = false;

    public OnUpdateComplete onUpdateCompleted;

    public TableUpdater(Activity mActivity, TextView _updatingText, ArrayList<String> mTableNames, OnUpdateComplete mOnUpdateComplete) {
        this.tableNames = mTableNames;
        this.activity = mActivity;
        this.updatingText = _updatingText;
        this.onUpdateCompleted = mOnUpdateComplete;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Fetches all server updates rows in one request; the per-table requests start from
            // its handler.
            SyncAPI.selectAll("updates", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Class<Updates> c = Updates.class;
                        String response = new String(responseBody, "UTF-8");
                        JSONArray jsonArray = new JSONArray(response);
                        ArrayList<Updates> onlineUpdates = JSONConversion.fromJson(c, jsonArray);
                        // An empty or missing server list throws here, so the loop is skipped and
                        // allOK stays false.
                        if (onlineUpdates == null || onlineUpdates.isEmpty()) {
                            throw new Exception("Päivitystietoja ei saatu!");
                        }

                        // Local rows are read once and reused for each table in the loop.
                        ArrayList<Updates> offlineUpdates = Database.selectAll(Updates.class,"updates");
                        for(String table : tableNames) {
                            String updatingMessage = getUpdateMessageAccordingToTableName(table);
                            // publishProgress hands the message to onProgressUpdate on the UI
                            // thread before the table is checked.
                            publishProgress(updatingMessage);
                            updateIfNeeded(table, offlineUpdates, onlineUpdates);
                        }
                        // Reached only if no table's check threw; download failures inside update
                        // are handled in their own handlers and do not affect it.
                        allOK = true;
                    } catch (Exception e) {
                        Log.e("TableUpdater:", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("SyncAPI:", "Online connection failed!\n\n" + error.getLocalizedMessage());
                    // The toast is posted with runOnUiThread; allOK is not set on this path.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            CenterToast.show(activity, activity.getResources().getString(R.string.error_failed_to_update_information), 1);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e("Table Update Failed:", e.getLocalizedMessage());
        }
        // Returns once the request is handed to SyncAPI; onPostExecute then reads allOK as it
        // stands at that moment.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first published value is shown.
        String updateMessage = values[0];
        updatingText.setText(updateMessage);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        updatingText.setText("");
        // When true, control passes to the caller; otherwise an alert is shown, and its dismissal
        // by OK, back or tapping outside finishes the activity.
        if (allOK) {
            onUpdateCompleted.onUpdateComplete();
        } else {
            AlertDialog dlgAlert  = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.error_something_went_wrong))
                    .setMessage(activity.getString(R.string.error_no_internet_connection))
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(activity.getString(R.string.str_OK), null)
                    .setCancelable(true)
                    .create();
            dlgAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.finish();
                }
            });
            dlgAlert.show();
        }


    }

    /**
     * Maps a table name to its progress string resource; a name not listed yields an empty string,
     * which blanks the text view for that table.
     */
    private String getUpdateMessageAccordingToTableName(String table) {
        String updateMessage = "";
        switch (table) {
            case "adproduct":
                updateMessage = activity.getResources().getString(R.string.updating_adproduct);
                break;
            case "adproducts_genericproducts":
                updateMessage = activity.getResources().getString(R.string.updating_adproducts_genericproducts);
                break;
            case "area":
                updateMessage = activity.getResources().getString(R.string.updating_area);
                break;
            case "brand":
                updateMessage = activity.getResources().getString(R.string.updating_brand);
                break;
            case "brandimage":
                updateMessage = activity.getResources().getString(R.string.updating_brandimage);
                break;
            case "category":
                updateMessage = activity.getResources().getString(R.string.updating_category);
                break;
            case "chain":
                updateMessage = activity.getResources().getString(R.string.updating_chain);
                break;
            case "city":
                updateMessage = activity.getResources().getString(R.string.updating_city);
                break;
            case "discountproduct":
                updateMessage = activity.getResources().getString(R.string.updating_discountproduct);
                break;
            case "discountproducts_genericproducts":
                updateMessage = activity.getResources().getString(R.string.updating_discountproducts_genericproduct);
                break;
            case "genericproduct":
                updateMessage = activity.getResources().getString(R.string.updating_genericproduct);
                break;
            case "province":
                updateMessage = activity.getResources().getString(R.string.updating_province);
                break;
            case "updates":
                updateMessage = activity.getResources().getString(R.string.updating_updates);
                break;
        }
        return updateMessage;
    }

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

        // Unlike the discount updaters, there is no city or store flag here: a refresh runs on any
        // missing row or date or on differing dates, and equal dates skip the table.
        if (offlineV == null ||
            offlineV == null ||
            offlineV.versiondate == null ||
            onlineV == null ||
            onlineV.versiondate == null ||
            !offlineV.versiondate.equals(onlineV.versiondate)) {

            update(tableName, offlineV, onlineV);
        }
    }

    private void update(final String tableName, final Updates offlineVersion, final Updates onlineVersion) {
        try {
            // Downloads the full table; the local copy is touched only in the success handler.
            SyncAPI.selectAll(tableName, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, "UTF-8");
                        JSONArray jsonArray = new JSONArray(response);
                        ArrayList<ContentValues> cvs = JSONConversion.CVfromJson(jsonArray, tableName);
                        // Parsing happens before the delete, so a malformed response throws first
                        // and leaves the old rows in place.
                        Database.delete(tableName);
                        for (ContentValues cv : cvs) {
                            Database.insert(tableName, cv);
                        }

                        // The version is recorded only after all rows are inserted; an exception
                        // during insertion leaves the old date, so the next run refreshes the
                        // table again.
                        markUpdates(tableName, offlineVersion, onlineVersion);
                    } catch (Exception e) {
                        Log.e("TableUpdater:", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("TableUpdater:", error.getLocalizedMessage());
                }
            });

        } catch (Exception e) {
            Log.e("startUpdateTable: ", e.getLocalizedMessage());
        }

    }

    //Updates the specified table's versiondate in the update table
    private void markUpdates(String tableName, Updates offlineVersion, Updates onlineVersion) {

        // With no local row, a new updates row is inserted carrying the table name; otherwise only
        // the versiondate of the matching row is replaced, formatted by APIConstants' date-time
        // parser.
        ContentValues cv = new ContentValues();
        String date = APIConstants.getDateTimeParser().format(onlineVersion.versiondate);
        cv.put("versiondate", date);
        if (offlineVersion == null) {
            cv.put("tablename", tableName);
            Database.insert("updates", cv);
        } else {
            Database.update("updates", cv, "tablename = ?", new String[] { tableName });
        }
    }

    /**
     * Implemented by the caller and invoked from onPostExecute only when allOK is true.
     */
    public interface OnUpdateComplete{
        void onUpdateComplete();
    }

}
