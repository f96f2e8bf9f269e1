/*
 * Maps rows of the genericproduct table, each belonging to one category, between fields,
 * ContentValues and JSON. The schema, the instance ToCV and the static JSON ToCV all use the same
 * column constants, so rows built either way match the table. The link tables
 * discountproducts_genericproducts and adproducts_genericproducts reference this table's id.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so instances can be passed through Java serialization.
 */
public class GenericProduct implements Serializable {

    public static final String TABLE = "genericproduct";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CATEGORYID = "categoryid";

    public int id;
    public String name;
    public int categoryid;

    /**
     * Leaves id and categoryid at 0 and name null for callers that set fields afterwards.
     */
    public GenericProduct() {
    }

    public GenericProduct(int id, String name, int categoryid) {
        this.id = id;
        this.name = name;
        this.categoryid = categoryid;
    }

    /**
     * categoryid is NOT NULL and references category(id), so category rows should exist before
     * products are inserted.
     */
    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        sb.append(COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE,");
        sb.append(COLUMN_NAME + " TEXT NOT NULL,");
        sb.append(COLUMN_CATEGORYID + " INTEGER NOT NULL,");
        sb.append("FOREIGN KEY(" + COLUMN_CATEGORYID + ") REFERENCES category(id)");
        sb.append(");");
        String query = sb.toString();
        return query;
    }

    /**
     * All three fields are always written; any exception is logged and null returned.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put(COLUMN_ID, id);
            cv.put(COLUMN_NAME, name);
            cv.put(COLUMN_CATEGORYID, categoryid);
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            cv = null;
        }
        return cv;
    }

    /**
     * One malformed element nulls the entire list instead of being skipped. An empty array yields
     * an empty list.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ID, obj.getInt(COLUMN_ID));
                cv.put(COLUMN_NAME, obj.getString(COLUMN_NAME));
                cv.put(COLUMN_CATEGORYID, obj.getInt(COLUMN_CATEGORYID));
                cvList.add(cv);
            }
        } catch (Exception ex) {
            cvList = null;
            Log.e("JsonArrayToCV: ", ex.getLocalizedMessage());
        }
        return cvList;
    }

    /**
     * Returns the bare name, which is null for an instance made with the no-arg constructor and
     * never filled.
     */
    @Override
    public String toString() {
        return name;
    }
}
