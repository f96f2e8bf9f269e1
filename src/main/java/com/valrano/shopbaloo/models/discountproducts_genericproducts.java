/*
 * Describes the link table pairing discountproduct ids with genericproduct ids. With no key or
 * uniqueness constraint, repeating an insert of the same pair adds a duplicate row. The schema and
 * both ToCV methods share the column constants, so instance rows and JSON rows go to the same
 * table.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class discountproducts_genericproducts {

    public static final String TABLE = "discountproducts_genericproducts";
    public static final String COLUMN_DISCOUNTPRODUCTID = "discountproductid";
    public static final String COLUMN_GENERICPRODUCTID = "genericproductid";

    public int discountproductid;
    public int genericproductid;

    /**
     * Both columns are NOT NULL and reference discountproduct(id) and genericproduct(id), enforced
     * only when SQLite foreign key checking is on.
     */
    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        sb.append(COLUMN_DISCOUNTPRODUCTID + " INTEGER NOT NULL,");
        sb.append(COLUMN_GENERICPRODUCTID + " INTEGER NOT NULL,");
        sb.append("FOREIGN KEY(" + COLUMN_DISCOUNTPRODUCTID + ") REFERENCES discountproduct(id),");
        sb.append("FOREIGN KEY(" + COLUMN_GENERICPRODUCTID + ") REFERENCES genericproduct(id)");
        sb.append(");");
        String query = sb.toString();
        return query;
    }

    /**
     * Any exception is logged and null returned, so callers must test before inserting.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put(COLUMN_DISCOUNTPRODUCTID, discountproductid);
            cv.put(COLUMN_GENERICPRODUCTID, genericproductid);
        } catch (Exception ex) {
            Log.e("ContentValues", ex.getLocalizedMessage());
            cv = null;
        }
        return cv;
    }

    /**
     * Requires both ids in every element; one missing, null or non-integer value returns null for
     * the whole batch. An empty array returns an empty list.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_DISCOUNTPRODUCTID, obj.getInt(COLUMN_DISCOUNTPRODUCTID));
                cv.put(COLUMN_GENERICPRODUCTID, obj.getInt(COLUMN_GENERICPRODUCTID));
                cvList.add(cv);
            }
        } catch (Exception ex) {
            cvList = null;
            Log.e("JsonArrayToCV: ", ex.getLocalizedMessage());
        }
        return cvList;
    }
}
