/*
 * Holds a store with its chain and city, plus two list flags kept only in memory. There are no
 * table or column constants here: the ToCV methods use literal keys and write only id, name and
 * chainid, so cityid and the flags never reach ContentValues. getStore looks a store up by id in
 * the shared UserSettings.SavedStores collection rather than in a database.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.util.Log;

import com.valrano.shopbaloo.UserSettings;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store implements Serializable {

    public int id;
    public String name;
    public int chainid;
    public int cityid;
    /**
     * Selection and enabled state for list display; neither ToCV method writes them.
     */
    public boolean listIsSelected = false;
    public boolean listIsEnabled = true;

    public Store() {

    }

    /**
     * Resets both flags to the same values the field initializers already give.
     */
    public Store(int id, String name, int chainid, int cityid) {
        this.id = id;
        this.name = name;
        this.chainid = chainid;
        this.cityid = cityid;
        this.listIsSelected = false;
        this.listIsEnabled = true;
    }

    /**
     * cityid is held by the object but not put into the row; any exception is logged and null
     * returned.
     */
    public final synchronized ContentValues ToCV() {
        ContentValues cv = null;
        try {
            cv = new ContentValues();
            cv.put("id", id);
            cv.put("name", name);
            cv.put("chainid", chainid);
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            cv = null;
        }
        return cv;
    }

    /**
     * Reads only id, name and chainid from each element, ignoring any other keys. One bad element
     * nulls the whole list.
     */
    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("id", obj.getInt("id"));
                cv.put("name", obj.getString("name"));
                cv.put("chainid", obj.getInt("chainid"));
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
        // Equality uses only the id, so flag or name differences are ignored.
        if (compared != null && compared instanceof Store) {
            Store store = (Store) compared;
            return (this.id == store.id);
        }
        return false;
    }

    /**
     * Linear scan over UserSettings.SavedStores that returns the first store whose id matches. It
     * returns null when no saved store has that id.
     */
    public static Store getStore(int id) {
        Store store = null;
        for (Store s : UserSettings.SavedStores) {
            if (s.id == id) {
                store = s;
                break;
            }
        }
        return store;
    }
}
