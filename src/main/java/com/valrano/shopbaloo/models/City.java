/*
 * Maps rows of the city table, each tied to one province, between fields, ContentValues and JSON.
 * The create statement, the instance ToCV and the static JSON ToCV share the column constants, so
 * rows from either source fit the same table. Unlike Chain, the province reference is mandatory in
 * both the schema and the JSON parsing.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so a City can travel through Java serialization, for example in an Android Bundle
 * or Intent extra.
 */
public class City implements Serializable {

    public static final String TABLE = "city";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PROVINCEID = "provinceid";

    public int id;
    public String name;
    public int provinceid;

    /**
     * Leaves every field at its default (id 0, name null, provinceid 0) for callers that fill
     * fields one by one.
     */
    public City() {

    }

    public City(int id, String name, int provinceid) {
        this.id = id;
        this.name = name;
        this.provinceid = provinceid;
    }

    /**
     * provinceid is NOT NULL and references province(id), so province rows must exist first when
     * foreign keys are enforced.
     */
    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        sb.append(COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE,");
        sb.append(COLUMN_NAME + " TEXT NOT NULL,");
        sb.append(COLUMN_PROVINCEID + " INTEGER NOT NULL,");
        sb.append("FOREIGN KEY(" + COLUMN_PROVINCEID + ") REFERENCES province(id)");
        sb.append(");");
        String query = sb.toString();
        return query;
    }

    /**
     * provinceid is a primitive int and is always written, 0 when never set; any exception is
     * logged and null returned.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put(COLUMN_ID, id);
            cv.put(COLUMN_NAME, name);
            cv.put(COLUMN_PROVINCEID, provinceid);
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            cv = null;
        }
        return cv;
    }

    /**
     * Every key is required: getInt on a missing or null provinceid throws, and one such element
     * nulls the whole list. An empty array returns an empty list.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ID, obj.getInt(COLUMN_ID));
                cv.put(COLUMN_NAME, obj.getString(COLUMN_NAME));
                cv.put(COLUMN_PROVINCEID, obj.getInt(COLUMN_PROVINCEID));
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
        // Two cities are equal when their ids match, whatever their names or provinces.
        if (compared != null && compared instanceof City) {
            City city = (City) compared;
            return (this.id == city.id);
        }
        return false;
    }
}
