/*
 * Models an area with an id and a name, together with the SQL that creates its table and
 * conversions into ContentValues rows from an instance or from a JSON array. Equality compares ids
 * only, and toString returns the name.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Area {

    public static final String TABLE = "area";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";

    public int id;
    public String name;

    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS "+TABLE+"(");
        sb.append(COLUMN_ID+" INTEGER PRIMARY KEY NOT NULL UNIQUE,");
        sb.append(COLUMN_NAME+" TEXT NOT NULL");
        sb.append(");");
        return sb.toString();
    }

    /**
     * Returns null, after logging the message, if building the row throws.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues contentValue = null;
        try {
            contentValue = new ContentValues();
            contentValue.put(COLUMN_ID, id);
            contentValue.put(COLUMN_NAME, name);
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            contentValue = null;
        }
        return contentValue;
    }

    /**
     * Produces one row per JSON object in order; an empty array gives an empty list. If any
     * element lacks id or name or holds the wrong type, the exception is logged and the method
     * returns null instead of a partial list.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> contentValueCollection = new ArrayList<ContentValues>();
        ContentValues contentValue = null;
        try {
            for(int rowCount = 0; rowCount < jsonArray.length(); rowCount++){
                JSONObject json = jsonArray.getJSONObject(rowCount);
                contentValue = new ContentValues();
                contentValue.put(COLUMN_ID, json.getInt(COLUMN_ID));
                contentValue.put(COLUMN_NAME, json.getString(COLUMN_NAME));
                contentValueCollection.add(contentValue);
            }
        } catch (Exception ex) {
            Log.e("JsonArrayToCV: ", ex.getLocalizedMessage());
            contentValueCollection = null;
        }
        return contentValueCollection;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Equality rests on id alone, so two areas with the same id but different names compare equal.
     */
    @Override
    public boolean equals(Object comparedObject) {
        boolean isEqual = false;
        if (comparedObject != null && comparedObject instanceof Area) {
            Area comparedArea = (Area) comparedObject;
            if(id == comparedArea.id) isEqual = true;
        }
        return isEqual;
    }
}
