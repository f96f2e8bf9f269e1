/*
 * Holds one discounted product offer: price and unit, a start and stop time, a card flag and
 * optional brand, store, chain and extra text. Rows reach the discountproduct table either from a
 * populated instance or straight from a JSON array, using the same column constants. The two paths
 * treat dates differently: the instance path formats Date values with
 * APIConstants.getDateTimeParser(), while the JSON path copies the server's date strings
 * unchanged. Equality combines the id with the store id, so one product id can appear once per
 * store.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import com.valrano.shopbaloo.restapi.APIConstants;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountProduct implements Serializable {

    public static final String TABLE = "discountproduct";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CATEGORYID = "categoryid";
    public static final String COLUMN_BRANDID = "brandid";
    public static final String COLUMN_STOREID = "storeid";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_UNIT = "unit";
    public static final String COLUMN_QUANTITYPRICEINFO = "quantitypriceinfo";
    public static final String COLUMN_CHAINID = "chainid";
    public static final String COLUMN_START = "start";
    public static final String COLUMN_STOP = "stop";
    public static final String COLUMN_CARD = "card";
    public static final String COLUMN_EXTRAINFO = "extrainfo";

    public int id;
    public String name;
    public int categoryid;
    /**
     * brandid, storeid and chainid are nullable Integers; when null, ToCV omits their columns so
     * the table keeps NULL.
     */
    public Integer brandid = null;
    public Integer storeid = null;
    /**
     * Kept as BigDecimal in memory but stored through doubleValue() into a REAL column, so digits
     * beyond double precision are not preserved.
     */
    public BigDecimal price;
    public String unit;
    public String quantitypriceinfo;
    public Integer chainid = null;
    public Date start;
    public Date stop;
    /**
     * Defaults to 0 and is always written, which satisfies the NOT NULL card column.
     */
    public byte card = 0;
    public String extrainfo;

    /**
     * category, chain and brand get foreign keys while storeid is a plain INTEGER column with
     * none. start and stop are declared DATETIME and hold whatever text the ToCV methods put in.
     */
    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        sb.append(COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE,");
        sb.append(COLUMN_NAME + " TEXT NOT NULL,");
        sb.append(COLUMN_CATEGORYID + " INTEGER NOT NULL,");
        sb.append(COLUMN_BRANDID + " INTEGER,");
        sb.append(COLUMN_STOREID + " INTEGER,");
        sb.append(COLUMN_PRICE + " REAL NOT NULL,");
        sb.append(COLUMN_UNIT + " TEXT NOT NULL,");
        sb.append(COLUMN_QUANTITYPRICEINFO + " TEXT,");
        sb.append(COLUMN_CHAINID + " INTEGER,");
        sb.append(COLUMN_START + " DATETIME NOT NULL,");
        sb.append(COLUMN_STOP + " DATETIME NOT NULL,");
        sb.append(COLUMN_CARD + " INTEGER NOT NULL,");
        sb.append(COLUMN_EXTRAINFO + " TEXT,");
        sb.append("FOREIGN KEY(" + COLUMN_CATEGORYID + ") REFERENCES category(id),");
        sb.append("FOREIGN KEY(" + COLUMN_CHAINID + ") REFERENCES chain(id),");
        sb.append("FOREIGN KEY(" + COLUMN_BRANDID + ") REFERENCES brand(id)");
        sb.append(");");
        String query = sb.toString();
        return query;
    }

    /**
     * A null price throws from doubleValue() inside the try, so the method logs and returns null
     * instead of a partial row.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put(this.COLUMN_ID, id);
            cv.put(this.COLUMN_NAME, name);
            cv.put(this.COLUMN_CATEGORYID, categoryid);
            if (brandid != null) {
                cv.put(this.COLUMN_BRANDID, brandid);
            }
            if (storeid != null) {
                cv.put(this.COLUMN_STOREID, storeid);
            }
            cv.put(this.COLUMN_PRICE, price.doubleValue());
            cv.put(this.COLUMN_UNIT, unit);
            // Put even when null, which stores an SQL NULL rather than omitting the key.
            cv.put(this.COLUMN_QUANTITYPRICEINFO, quantitypriceinfo);
            if (chainid != null) {
                cv.put(this.COLUMN_CHAINID, chainid);
            }
            // Dates become text through the shared parser, so stored start and stop values follow
            // that parser's pattern.
            cv.put(this.COLUMN_START, APIConstants.getDateTimeParser().format(start));
            cv.put(this.COLUMN_STOP, APIConstants.getDateTimeParser().format(stop));
            cv.put(this.COLUMN_CARD, card);
            // Omitting the key rather than putting null only differs on update: the existing
            // stored text is kept.
            if (extrainfo != null) {
                cv.put(this.COLUMN_EXTRAINFO, extrainfo);
            }
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            cv = null;
        }
        return cv;
    }

    /**
     * Any element missing a required key (id, name, categoryid, price, unit, start, stop, card) or
     * holding the wrong type makes the whole result null. Empty input gives an empty list.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ID, json.getInt(COLUMN_ID));
                cv.put(COLUMN_NAME, json.getString(COLUMN_NAME));
                cv.put(COLUMN_CATEGORYID, json.getInt(COLUMN_CATEGORYID));
                if (!json.isNull(COLUMN_BRANDID)) {
                    cv.put(COLUMN_BRANDID, json.getInt(COLUMN_BRANDID));
                }
                if (!json.isNull(COLUMN_STOREID)) {
                    cv.put(COLUMN_STOREID, json.getInt(COLUMN_STOREID));
                }
                // getDouble also accepts a numeric string such as "2.5", converting it to 2.5.
                cv.put(COLUMN_PRICE, json.getDouble(COLUMN_PRICE));
                cv.put(COLUMN_UNIT, json.getString(COLUMN_UNIT));
                if (!json.isNull(COLUMN_QUANTITYPRICEINFO)) {
                    cv.put(COLUMN_QUANTITYPRICEINFO, json.getString(COLUMN_QUANTITYPRICEINFO));
                }
                if (!json.isNull(COLUMN_CHAINID)) {
                    cv.put(COLUMN_CHAINID, json.getInt(COLUMN_CHAINID));
                }
                // start and stop are copied as the JSON strings themselves, with no parsing or
                // reformatting.
                cv.put(COLUMN_START, json.getString(COLUMN_START));
                cv.put(COLUMN_STOP, json.getString(COLUMN_STOP));
                // card arrives as an int here but as a byte from the instance path; both land in
                // the INTEGER column.
                cv.put(COLUMN_CARD, json.getInt(COLUMN_CARD));
                if (!json.isNull(COLUMN_EXTRAINFO)) {
                    cv.put(COLUMN_EXTRAINFO, json.getString(COLUMN_EXTRAINFO));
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

    /**
     * Example: id 5 with storeid null equals id 5 with storeid null, but not id 5 with storeid 3.
     * Two null store ids count as the same store.
     */
    @Override
    public boolean equals(Object compared) {
        if (compared != null && compared instanceof DiscountProduct) {
            DiscountProduct discountProduct = (DiscountProduct) compared;
            boolean sameStore = (this.storeid == null)
                    ? discountProduct.storeid == null
                    : this.storeid.equals(discountProduct.storeid);
            return (this.id == discountProduct.id && sameStore);
        }
        return false;
    }
}
