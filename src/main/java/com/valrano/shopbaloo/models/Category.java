/*
 * Models a product category with an id and a name, together with the SQL that creates its table
 * and conversions into ContentValues rows from an instance or from a JSON array. The ad product
 * table points to this table's id through its category column.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category {

    public static final String TABLE = "category";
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
     * Produces one row per element, so an empty array gives an empty list. A failure on any
     * element discards the rows built so far and returns null.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> contentValueCollection = new ArrayList<ContentValues>();
        ContentValues contentValue = null;
        try {
            for(int rowCount = 0; rowCount < jsonArray.length(); rowCount++){
                JSONObject json = jsonArray.getJSONObject(rowCount);
                contentValue = new ContentValues();
                // Both keys are required; getInt and getString throw when a key is missing, which
                // sends control to the catch below.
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
     * Categories with the same id compare equal regardless of their names.
     */
    @Override
    public boolean equals(Object comparedObject) {
        boolean isEqual = false;
        if (comparedObject != null && comparedObject instanceof Category) {
            Category comparedCategory = (Category) comparedObject;
            if(id == comparedCategory.id) isEqual = true;
        }
        return isEqual;
    }
}
