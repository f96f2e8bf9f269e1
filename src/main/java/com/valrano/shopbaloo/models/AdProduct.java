/*
 * Models an advertised product, together with the SQL that creates its table and two conversions
 * into ContentValues rows: one from an instance and one from a JSON array. The optional brand id
 * is left out of the row when absent, and start and stop are stored as text. Linked generic
 * products are read back through a join on a link table, and equality compares ids only.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.restapi.APIConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdProduct implements Serializable {

    public static final String TABLE = "adproduct";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CATEGORYID = "categoryid";
    public static final String COLUMN_BRANDID = "brandid";
    public static final String COLUMN_START = "start";
    public static final String COLUMN_STOP = "stop";

    public int id;
    public String name;
    public int categoryid;
    /**
     * Nullable because the brand column allows NULL; null means the product has no brand.
     */
    public Integer brandid = null;
    public Date start;
    public Date stop;

    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS "+TABLE+"(");
        sb.append(COLUMN_ID+" INTEGER PRIMARY KEY NOT NULL UNIQUE,");
        sb.append(COLUMN_NAME+" TEXT NOT NULL,");
        sb.append(COLUMN_CATEGORYID+" INTEGER NOT NULL,");
        sb.append(COLUMN_BRANDID+" INTEGER,");
        sb.append(COLUMN_START+" DATETIME NOT NULL,");
        sb.append(COLUMN_STOP+" DATETIME NOT NULL,");
        // The category column refers to the category table and the brand column to the brand
        // table.
        sb.append("FOREIGN KEY(" + COLUMN_CATEGORYID + ") REFERENCES " + Category.TABLE + "(" + Category.COLUMN_ID + "),");
        sb.append("FOREIGN KEY(" + COLUMN_BRANDID + ") REFERENCES " + Brand.TABLE + "(" + Brand.COLUMN_ID + ")");
        sb.append(");");
        return sb.toString();
    }

    /**
     * Returns null, after logging the message, if any put or date formatting throws.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues contentValue = null;
        try {
            contentValue = new ContentValues();
            contentValue.put(COLUMN_ID, id);
            contentValue.put(COLUMN_NAME, name);
            contentValue.put(COLUMN_CATEGORYID, categoryid);
            if(brandid != null) {
                contentValue.put(COLUMN_BRANDID, brandid);
            }
            // Dates become text through the formatter returned by
            // APIConstants.getDateTimeParser().
            contentValue.put(COLUMN_START, APIConstants.getDateTimeParser().format(start));
            contentValue.put(COLUMN_STOP, APIConstants.getDateTimeParser().format(stop));
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            contentValue = null;
        }
        return contentValue;
    }

    /**
     * Builds one row per JSON object in array order; an empty array gives an empty list. If any
     * element is missing a required key or has the wrong type, the whole result is null rather
     * than a partial list. Being static and synchronized, calls are serialized on the class.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> contentValueCollection = new ArrayList<ContentValues>();
        ContentValues contentValue = null;
        try {
            for (int rowCount = 0; rowCount < jsonArray.length(); rowCount++) {
                JSONObject json = jsonArray.getJSONObject(rowCount);
                contentValue = new ContentValues();
                contentValue.put(COLUMN_ID, json.getInt(COLUMN_ID));
                contentValue.put(COLUMN_NAME, json.getString(COLUMN_NAME));
                contentValue.put(COLUMN_CATEGORYID, json.getInt(COLUMN_CATEGORYID));
                // isNull is true for a missing key and for an explicit JSON null, so either case
                // leaves the brand column unset.
                if(!json.isNull(COLUMN_BRANDID)) {
                    contentValue.put(COLUMN_BRANDID, json.getInt(COLUMN_BRANDID));
                }
                // Start and stop strings are copied as given, without parsing or reformatting.
                contentValue.put(COLUMN_START, json.getString(COLUMN_START));
                contentValue.put(COLUMN_STOP, json.getString(COLUMN_STOP));
                contentValueCollection.add(contentValue);
            }
        } catch (Exception ex) {
            Log.e("JsonArrayToCV: ", ex.getLocalizedMessage());
            contentValueCollection = null;
        }
        return contentValueCollection;
    }

    /**
     * Selects every generic product linked to this ad product's id through the
     * adproducts_genericproducts table; Database.select maps the resulting rows to GenericProduct
     * objects.
     */
    public ArrayList<GenericProduct> getGenericProducts() {
        String sql = "SELECT g.* FROM " +
                "genericproduct g JOIN adproducts_genericproducts "+
                "x ON g.id = x.genericproductid WHERE "+
                "x.adproductid="+id+";";

        ArrayList<GenericProduct> recItems = Database.select(GenericProduct.class, sql);
        return recItems;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Two ad products are equal when their ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object comparedObject) {
        boolean isEqual = false;
        if (comparedObject != null && comparedObject instanceof AdProduct) {
            AdProduct comparedAdProduct = (AdProduct) comparedObject;
            if(id == comparedAdProduct.id) isEqual = true;
        }
        return isEqual;
    }
}
