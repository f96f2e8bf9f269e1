/*
 * Describes the link table pairing advertised product ids with generic product ids, so one side
 * can map to many of the other. The table has no primary key or unique constraint, so the same
 * pair can be stored more than once. Rows come either from an instance's two ids or from a JSON
 * array, through the same column constants.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class adproducts_genericproducts {

    public static final String TABLE = "adproducts_genericproducts";
    public static final String COLUMN_ADPRODUCTID = "adproductid";
    public static final String COLUMN_GENERICPRODUCTID = "genericproductid";

    public int adproductid;
    public int genericproductid;

    /**
     * Both columns are NOT NULL, with foreign keys to adproduct(id) and genericproduct(id).
     */
    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        sb.append(COLUMN_ADPRODUCTID + " INTEGER NOT NULL,");
        sb.append(COLUMN_GENERICPRODUCTID + " INTEGER NOT NULL,");
        sb.append("FOREIGN KEY(" + COLUMN_ADPRODUCTID + ") REFERENCES adproduct(id),");
        sb.append("FOREIGN KEY(" + COLUMN_GENERICPRODUCTID + ") REFERENCES genericproduct(id)");
        sb.append(");");
        String query = sb.toString();
        return query;
    }

    /**
     * Both ids are primitive ints and always written; 0 is stored when a field was never set.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put(COLUMN_ADPRODUCTID, adproductid);
            cv.put(COLUMN_GENERICPRODUCTID, genericproductid);
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            cv = null;
        }
        return cv;
    }

    /**
     * Each element needs both ids as integers; one failure nulls the whole list, and an empty
     * array gives an empty list.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ADPRODUCTID, obj.getInt(COLUMN_ADPRODUCTID));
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
