/*
 * Maps rows of the updates table, which records one version timestamp per table name. tablename is
 * the primary key, so a second row for the same name conflicts rather than adding a row. The
 * instance ToCV formats the Date with APIConstants.getDateTimeParser(), while the JSON ToCV stores
 * the received string unchanged.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import com.valrano.shopbaloo.restapi.APIConstants;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Updates {

    public static final String TABLE = "updates";
    public static final String COLUMN_TABLENAME = "tablename";
    public static final String COLUMN_VERSIONDATE = "versiondate";

    public String tablename;
    /**
     * Written as text through the shared date parser by the instance ToCV.
     */
    public Date versiondate;

    /**
     * Primary key on the text column tablename; versiondate is required.
     */
    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        sb.append(COLUMN_TABLENAME + " TEXT PRIMARY KEY NOT NULL UNIQUE,");
        sb.append(COLUMN_VERSIONDATE + " DATETIME NOT NULL");
        sb.append(");");
        String query = sb.toString();
        return query;
    }

    /**
     * A formatting failure is logged and produces a null return instead of a row.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put(COLUMN_TABLENAME, tablename);
            cv.put(COLUMN_VERSIONDATE, APIConstants.getDateTimeParser().format(versiondate));
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            cv = null;
        }
        return cv;
    }

    /**
     * versiondate is copied as the raw JSON string; a missing tablename or versiondate in any
     * element makes the whole result null.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_TABLENAME, obj.getString(COLUMN_TABLENAME));
                cv.put(COLUMN_VERSIONDATE, obj.getString(COLUMN_VERSIONDATE));
                cvList.add(cv);
            }
        } catch (Exception ex) {
            cvList = null;
            Log.e("JsonArrayToCV: ", ex.getLocalizedMessage());
        }
        return cvList;
    }

    /**
     * Example output: "city - " followed by Date.toString() of versiondate.
     */
    @Override
    public String toString() {
        return tablename + " - " + versiondate.toString();
    }
}
