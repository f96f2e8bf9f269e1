/*
 * Maps rows of the chain table between Java fields, Android ContentValues and downloaded JSON.
 * getCreateTableIfNotExists supplies the schema, and both ToCV methods emit rows keyed by the same
 * column constants, so an instance and a JSON element produce interchangeable rows for one insert
 * path. parentid points back into the same table, so a chain row can hang under another chain row.
 * A row without a parent is written by leaving the parentid column out.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chain {

    public static final String TABLE = "chain";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PARENTID = "parentid";

    public int id;
    public String name;
    /**
     * Integer rather than int so that "no parent" can be null; both ToCV methods then omit the
     * column, leaving it NULL in SQLite.
     */
    public Integer parentid;

    /**
     * Produces one statement ending in "FOREIGN KEY(parentid) REFERENCES chain(id));", a
     * self-reference, so a parent id must name an existing chain id only if SQLite foreign key
     * checking is on.
     */
    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        sb.append(COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE,");
        sb.append(COLUMN_NAME + " TEXT NOT NULL,");
        sb.append(COLUMN_PARENTID + " INTEGER,");
        sb.append("FOREIGN KEY(" + COLUMN_PARENTID + ") REFERENCES chain(id)");
        sb.append(");");
        String query = sb.toString();
        return query;
    }

    /**
     * Any exception is logged and turned into a null return, so callers must null-check before
     * inserting.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put(COLUMN_ID, id);
            cv.put(COLUMN_NAME, name);
            if (parentid != null) {
                cv.put(COLUMN_PARENTID, parentid);
            }
        } catch (Exception ex) {
            Log.e("ContentValues", ex.getLocalizedMessage());
            cv = null;
        }
        return cv;
    }

    /**
     * All or nothing: an element missing id or name, or of the wrong type, makes the whole result
     * null rather than a shorter list. An empty array gives an empty list, and a null array throws
     * inside the try and also yields null.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ID, obj.getInt(COLUMN_ID));
                cv.put(COLUMN_NAME, obj.getString(COLUMN_NAME));
                // isNull is true both for an absent key and for JSON null, so either case leaves
                // parentid out of the row.
                if (!obj.isNull(COLUMN_PARENTID)) {
                    cv.put(COLUMN_PARENTID, obj.getInt(COLUMN_PARENTID));
                }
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

    @Override
    public boolean equals(Object compared) {
        // Identity is the id alone, so two chains with the same id but different names or parents
        // compare equal.
        if (compared != null && compared instanceof Chain) {
            Chain chain = (Chain) compared;
            return (this.id == chain.id);
        }
        return false;
    }
}
