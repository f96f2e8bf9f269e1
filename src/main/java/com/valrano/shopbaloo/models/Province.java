/*
 * Maps rows of the province table, each belonging to one area, between fields, ContentValues and
 * JSON. The create statement and both ToCV methods share the column constants, so rows from an
 * instance or from a JSON array fit the same table. City rows reference this table through
 * provinceid.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Province {

    public static final String TABLE = "province";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_AREAID = "areaid";

    public int id;
    public String name;
    /**
     * Primitive int, so an unset value is written as 0 rather than NULL.
     */
    public int areaid;

    /**
     * areaid is NOT NULL and references area(id).
     */
    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        sb.append(COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE,");
        sb.append(COLUMN_NAME + " TEXT NOT NULL,");
        sb.append(COLUMN_AREAID + " INTEGER NOT NULL,");
        sb.append("FOREIGN KEY(" + COLUMN_AREAID + ") REFERENCES area(id)");
        sb.append(");");
        String query = sb.toString();
        return query;
    }

    /**
     * Any exception is logged and replaced by a null return.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put(COLUMN_ID, id);
            cv.put(COLUMN_NAME, name);
            cv.put(COLUMN_AREAID, areaid);
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            cv = null;
        }
        return cv;
    }

    /**
     * All keys are required per element; a missing or mistyped areaid in any element returns null
     * for the whole batch. An empty array returns an empty list.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ID, obj.getInt(COLUMN_ID));
                cv.put(COLUMN_NAME, obj.getString(COLUMN_NAME));
                cv.put(COLUMN_AREAID, obj.getInt(COLUMN_AREAID));
                cvList.add(cv);
            }
        } catch (Exception ex) {
            cvList = null;
            Log.e("JsonArrayToCV: ", ex.getLocalizedMessage());
        }
        return cvList;
    }

    @Override
    public String toString() {
        return name;
    }
}
