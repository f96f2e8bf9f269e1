/*
 * Models a brand with an id, a unique name and an optional image string, together with its table
 * schema, ContentValues conversions and a lookup by id through the Database helper. The image
 * column is written only when a value is present, whether the row comes from an instance or from
 * JSON. Equality compares ids only.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import com.valrano.shopbaloo.database.Database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brand {

    public static final String TABLE = "brand";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IMAGE = "image";

    public int id;
    public String name;
    public String image = null;

    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS "+TABLE+"(");
        sb.append(COLUMN_ID+" INTEGER PRIMARY KEY NOT NULL UNIQUE,");
        // Names are UNIQUE as well, so a second brand with the same name is rejected by the
        // database even when its id is new.
        sb.append(COLUMN_NAME+" TEXT NOT NULL UNIQUE,");
        sb.append(COLUMN_IMAGE+" TEXT");
        sb.append(");");
        return sb.toString();
    }

    public final synchronized ContentValues ToCV() {
        ContentValues contentValue = null;
        try {
            contentValue = new ContentValues();
            contentValue.put(COLUMN_ID, id);
            contentValue.put(COLUMN_NAME, name);
            // Leaving the key out leaves the column NULL on insert.
            if(image != null) contentValue.put(COLUMN_IMAGE, image);
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            contentValue = null;
        }
        return contentValue;
    }

    /**
     * One row per JSON object; an empty array gives an empty list, and a failure on any element
     * makes the whole result null.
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
                // A missing or null image key leaves the column unset.
                if(!json.isNull(COLUMN_IMAGE)) contentValue.put(COLUMN_IMAGE, json.getString(COLUMN_IMAGE));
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

    @Override
    public boolean equals(Object comparedObject) {
        boolean isEqual = false;
        if (comparedObject != null && comparedObject instanceof Brand) {
            Brand comparedBrand = (Brand) comparedObject;
            if(id == comparedBrand.id) isEqual = true;
        }
        return isEqual;
    }

    /**
     * Returns null for a null id or when no row matches, and otherwise the first row found. The id
     * is passed to the query as a string.
     */
    public static synchronized Brand getBrandByID(Integer brandID) {
        Brand brand = null;
        if(brandID != null) {
            ArrayList<Brand> foundBrands = Database.selectBy(Brand.class, Brand.TABLE, Brand.COLUMN_ID, String.valueOf(brandID));
            if(foundBrands.size() > 0) brand = foundBrands.get(0);
        }
        return brand;
    }
}
