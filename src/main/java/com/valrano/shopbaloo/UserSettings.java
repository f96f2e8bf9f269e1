/*
 * Keeps the user's saved cities, stores, basket lists and a few flags in static fields, and copies
 * them to and from the SharedPreferences object in sharedPreferences, which must be assigned
 * before any load or save method runs. loadSettings reads every value and then checks the saved
 * cities against the local Database on the calling thread. It then sends the saved stores to the
 * server through AsyncAPI and calls the OnLoadComplete callback when that check ends. saveSettings
 * writes its set of values and then runs loadSettings, so every full save is followed by the same
 * checks and callback. Cities and stores live in fixed numbered key slots, while each basket kind
 * is three parallel lists (products, counts, overline flags) stored as JSON array strings.
 */
package com.valrano.shopbaloo;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.models.AdProduct;
import com.valrano.shopbaloo.models.City;
import com.valrano.shopbaloo.models.DiscountProduct;
import com.valrano.shopbaloo.models.GenericProduct;
import com.valrano.shopbaloo.models.Store;
import com.valrano.shopbaloo.restapi.AsyncAPI;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public final class UserSettings {

    /**
     * The shown code never opens a preferences file by this name; it only reads and writes through
     * the sharedPreferences field.
     */
    public static final String SHAREDPREFS_NAME = "USERSETTINGS";

    /**
     * Each key constant holds the same text that the load and save methods below write as
     * literals; for example, loadAdProducts reads "SAVED_AD_PRODUCTS" directly, so changing a
     * constant alone does not move where the data is stored.
     */
    public static final String pref_savedAdProducts = "SAVED_AD_PRODUCTS";
    public static final String pref_savedAdProductCounts = "SAVED_AD_PRODUCT_COUNTS";
    public static final String pref_savedAdProductOverlines = "SAVED_AD_PRODUCT_OVERLINES";
    public static final String pref_savedGenericProducts = "SAVED_GENERIC_PRODUCTS";
    public static final String pref_savedGenericProductCounts = "SAVED_GENERIC_PRODUCT_COUNTS";
    public static final String pref_savedGenericProductOverlines = "SAVED_GENERIC_PRODUCT_OVERLINES";
    public static final String pref_savedDiscountProducts = "SAVED_DISCOUNT_PRODUCTS";
    public static final String pref_savedDiscountProductCounts = "SAVED_DISCOUNT_PRODUCT_COUNTS";
    public static final String pref_savedDiscountProductOverlines = "SAVED_DISCOUNT_PRODUCT_OVERLINES";

    /**
     * Number of city slots read and written, CITY_0 and CITY_1; a city at list position 2 or later
     * is never saved.
     */
    private static final int maxCityCount = 2;
    /**
     * Number of store slots, STORE_0 to STORE_9; stores past position 9 in SavedStores are not
     * written by saveStoreSettings.
     */
    private static final int maxStoreCount = 10;

    /**
     * Every load and save method dereferences this directly, so calling one while it is null
     * throws NullPointerException.
     */
    public static SharedPreferences sharedPreferences;

    public static boolean citiesOrStoresHaveChanged = false;

    /**
     * The load methods clear and refill these same list objects rather than replacing them, so
     * references held elsewhere see the reloaded contents.
     */
    public static ArrayList<City> SavedCities = new ArrayList<City>();
    public static ArrayList<Store> SavedStores = new ArrayList<Store>();
    public static boolean showTutorial = true;
    public static String userEmail = "";

    /**
     * Set to true when an update pass drops a saved city or store, or finds a store whose city id
     * changed; the shown code only ever sets them to true.
     */
    public static boolean someCityWasRemoved = false;
    public static boolean someStoreHasMoved = false;
    public static boolean someStoreWasRemoved = false;

    /**
     * Starts true and becomes false only after a successful store check leaves at least one city
     * and one store.
     */
    public static boolean settingsNotOK = true;

    public static boolean showAll = true;

    public static boolean termsAccepted = false;

    /**
     * Parallel lists: position i of the counts and overline lists belongs to the product at
     * position i, and every add or remove must touch all three to keep the lengths equal.
     */
    public static ArrayList<AdProduct> SavedAdProducts = new ArrayList<>();
    public static ArrayList<Integer> SavedAdProductCounts = new ArrayList<>();
    public static ArrayList<Boolean> SavedAdProductOverlines = new ArrayList<>();

    public static ArrayList<GenericProduct> SavedGenericProducts = new ArrayList<>();
    public static ArrayList<Integer> SavedGenericProductCounts = new ArrayList<>();
    public static ArrayList<Boolean> SavedGenericProductOverlines = new ArrayList<>();

    public static ArrayList<DiscountProduct> SavedDiscountProducts = new ArrayList<>();
    public static ArrayList<Integer> SavedDiscountProductCounts = new ArrayList<>();
    public static ArrayList<Boolean> SavedDiscountProductOverlines = new ArrayList<>();

    // region Sync and Async Data I/O

    public static void loadSettings(final OnLoadComplete mOnLoadComplete) {
        // The simple flags are read first; cities are loaded and checked before the stores because
        // the store check at the end reads both lists to set settingsNotOK and its callback marks
        // the end of the whole load.
        loadShowTutorialSettings();
        loadUserEmailSetting();
        loadBasketShowAll();
        loadTermsAccepted();
        loadCitySettings();
        // Runs a database query on the calling thread before the method goes on.
        UserSettings.updateCitySettings();
        loadAdProductsSettings();
        loadGenericProductsSettings();
        loadDiscountProductsSettings();
        loadStoreSettings();
        // With saved stores, this returns before the server replies and the callback runs later;
        // with none, the callback runs before loadSettings returns.
        UserSettings.updateStoreSettings(mOnLoadComplete);
    }

    /**
     * Writes the flags, the city slots, the generic basket lists and the store slots, then reloads
     * everything; the ad and discount basket lists are not written here.
     */
    public static void saveSettings(final OnLoadComplete mOnLoadComplete) {
        saveShowTutorialSettings();
        saveUserEmailSetting();
        saveBasketShowAll();
        saveTermsAccepted();
        saveCitySettings();
        saveGenericProductsSettings();
        saveStoreSettings();
        // Reloading right after the write means a city or store rejected by the save checks, such
        // as one with an empty name, is gone from SavedCities or SavedStores once this returns.
        loadSettings(mOnLoadComplete);
    }

    /**
     * Empties both lists and saves, which writes every city and store slot as empty; the reload
     * then finds no stores, so mOnLoadComplete is called before this method returns.
     */
    public static void clearSavedCitiesAndStores(final OnLoadComplete mOnLoadComplete) {
        SavedCities.clear();
        SavedStores.clear();
        saveSettings(mOnLoadComplete);
    }

    /**
     * updateStoreSettings calls this once on its no-store, success and failure paths, but not when
     * building or sending the request throws.
     */
    public interface OnLoadComplete {
        void onLoadComplete();
    }

    // endregion

    // region City Methods

    private static ArrayList<City> loadCitySettings() {
        // Rebuilds the list from slots 0 and 1, keeping a slot only when id and province id are
        // not -1 and a name is present; gaps close up, so an empty slot 0 and a filled slot 1 give
        // a one-element list.
        SavedCities.clear();

        for(int i = 0; i < maxCityCount; i++) {
            int id = sharedPreferences.getInt("CITY_" + i + "_ID", -1);
            String name = sharedPreferences.getString("CITY_" + i + "_NAME", null);
            int provinceid = sharedPreferences.getInt("CITY_" + i + "_PROVINCEID", -1);
            if (id > -1 && name != null && provinceid > -1) {
                SavedCities.add(new City(id, name, provinceid));
            }
        }

        return SavedCities;
    }

    /**
     * Checks the saved cities against the local city table: each city found there replaces the
     * saved copy, each city not found is dropped, and the slots are rewritten. An empty list skips
     * everything, which also avoids a WHERE clause with no condition.
     */
    private static void updateCitySettings() {
        // Ask the database if the offline city id exists online...
        // If it doesn't remove the city...

        if (SavedCities.size() != 0) {
            // For saved ids 5 and 9 the query becomes "SELECT * FROM city WHERE id = ? OR id = ?;"
            // with arguments "5" and "9"; the OR or semicolon choice relies on the list holding no
            // more than maxCityCount entries, which loadCitySettings ensures.
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM city WHERE");
            ArrayList<Integer> SavedCitiesIds = new ArrayList<Integer>();
            for (int i = 0; i < SavedCities.size() && i < maxCityCount; i++) {
                City city = SavedCities.get(i);
                SavedCitiesIds.add(city.id);
                sb.append(" id = ?");
                if (i < SavedCities.size() - 1) {
                    sb.append(" OR");
                } else {
                    sb.append(";");
                }
            }
            String sql = sb.toString();
            // Ids are passed as strings, one per question mark and in the same order as the
            // clauses.
            String[] cityIds = new String[SavedCitiesIds.size()];

            for (int i = 0; i < SavedCitiesIds.size(); i++) {
                int id = SavedCitiesIds.get(i);
                cityIds[i] = Integer.toString(id);
            }

            ArrayList<City> onlineCities = Database.select(City.class, sql, cityIds);

            // A found city replaces the saved one at the same index, so it keeps its position and
            // therefore its slot number.
            for (int i = 0; i < SavedCities.size(); i++) {
                City offlineCity = SavedCities.get(i);
                boolean updated = false;
                for (int j = 0; j < onlineCities.size(); j++) {
                    City onlineCity = onlineCities.get(j);
                    if (onlineCity.id == offlineCity.id) {

                        SavedCities.remove(i);
                        SavedCities.add(i, onlineCity);
                        updated = true;
                        break;
                    }
                }
                // With no match the city is dropped and i steps back so the city that moved into
                // index i is not skipped; with [5, 9] and only 9 found, 5 is removed and the loop
                // continues at index 0 with 9.
                if (!updated) {
                    SavedCities.remove(offlineCity);
                    someCityWasRemoved = true;
                    i--;
                }
            }

            // Writes the checked list back so a dropped city also clears its slot.
            saveCitySettings();
        }
    }

    private static void saveCitySettings() {
        // Every slot is written, filled or cleared, so a city removed from the list does not
        // survive in its old slot; each slot is committed separately.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for(int i = 0; i < maxCityCount; i++) {
            City city = null;
            if(i < SavedCities.size()) {
                city = SavedCities.get(i);
            }
            // A slot is filled only when id and province id are not -1 and the name is non-empty;
            // otherwise it is reset to -1 and null, which loadCitySettings reads as empty.
            if(city != null && city.id > -1 && city.name != null && !city.name.equals("") && city.provinceid > -1) {
                editor.putInt("CITY_" + i + "_ID", city.id);
                editor.putString("CITY_" + i + "_NAME", city.name);
                editor.putInt("CITY_" + i + "_PROVINCEID", city.provinceid);
                editor.commit();
            } else {
                editor.putInt("CITY_" + i + "_ID", -1);
                editor.putString("CITY_" + i + "_NAME", null);
                editor.putInt("CITY_" + i + "_PROVINCEID", -1);
                editor.commit();
            }
        }
    }

    // endregion

    // region Store Methods

    private static ArrayList<Store> loadStoreSettings() {
        // Rebuilds SavedStores from slots 0 to 9, keeping a slot only when id, chain id and city
        // id are all not -1 and a name is present; gaps close up in the loaded list.
        SavedStores.clear();

        for(int i = 0; i < maxStoreCount; i++) {
            int id = sharedPreferences.getInt("STORE_" + i + "_ID", -1);
            String name = sharedPreferences.getString("STORE_" + i + "_NAME", null);
            int chainid = sharedPreferences.getInt("STORE_" + i + "_CHAINID", -1);
            int cityid = sharedPreferences.getInt("STORE_" + i + "_CITYID", -1);
            if(id > -1 && name != null && chainid > -1 && cityid > -1) {
                SavedStores.add(new Store(id, name, chainid, cityid));
            }
        }

        return SavedStores;
    }

    /**
     * Sends each saved store's id and city id to the server, keeps only the stores returned with
     * the same id and city id, and rewrites the store slots before running the callback.
     */
    private static void updateStoreSettings(final OnLoadComplete mOnLoadComplete) {
        // Ask the database if the offline store id exists online...
        // If it doesn't remove the store...

        try {
            // With no stores there is nothing to check, so the callback runs now; otherwise it
            // runs once the server has replied or the request has failed.
            if (SavedStores.size() == 0) {
                if (mOnLoadComplete != null) {
                    mOnLoadComplete.onLoadComplete();
                }
            } else {
                // The argument is the id=cityid pairs joined by '&'; stores (7, city 3) and (12,
                // city 3) give "7=3&12=3".
                String storeIdCityIdPairs = "";
                for (int i = 0; i < SavedStores.size(); i++) {
                    Store store = SavedStores.get(i);
                    storeIdCityIdPairs += store.id + "=" + store.cityid;
                    if (i < SavedStores.size() - 1) {
                        storeIdCityIdPairs += "&";
                    }
                }
                AsyncAPI.selectStoresByStoreIDsAndCityIDs(storeIdCityIdPairs, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The reply body is decoded as UTF-8 and must be a JSON array of
                            // stores; a parse failure goes to the catch below with SavedStores
                            // unchanged.
                            ArrayList<Store> matchingOnlineStores = JSONConversion.fromJson(Store.class, new JSONArray(new String(responseBody, "UTF-8")));

                            // Same replace-in-place and step-back scheme as the city check, so
                            // kept stores hold their slot numbers.
                            for (int i = 0; i < SavedStores.size(); i++) {
                                Store offlineStore = SavedStores.get(i);
                                boolean updated = false;
                                for (int j = 0; j < matchingOnlineStores.size(); j++) {
                                    Store onlineStore = matchingOnlineStores.get(j);
                                    if (offlineStore.id == onlineStore.id) {
                                        // A matching id with a different city id sets
                                        // someStoreHasMoved but leaves updated false, so the store
                                        // is also removed and someStoreWasRemoved is set; saved
                                        // (7, city 3) against online (7, city 4) ends with store 7
                                        // gone and both flags true.
                                        if(offlineStore.cityid != onlineStore.cityid) {
                                            someStoreHasMoved = true;
                                        } else {
                                            SavedStores.remove(i);
                                            SavedStores.add(i, onlineStore);
                                            updated = true;
                                        }
                                        break;
                                    }
                                }
                                if (!updated) {
                                    someStoreWasRemoved = true;
                                    SavedStores.remove(offlineStore);
                                    i--;
                                }
                            }

                            // Rewrites all ten slots from the updated list, clearing the slots of
                            // removed stores.
                            saveStoreSettings();

                            if(SavedCities.size() > 0 && SavedStores.size() > 0) {
                                settingsNotOK = false;
                            }
                        } catch (Exception e) {
                            // Errors while parsing or saving are logged; the callback still runs.
                            Log.e("UserSettings:", e.getLocalizedMessage());
                        }

                        if(mOnLoadComplete != null) {
                            mOnLoadComplete.onLoadComplete();
                        }
                    }

                    // On failure the saved stores stay as they were and mOnLoadComplete still
                    // runs, so the caller learns that loading has ended.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.e("Failed online action", error.getLocalizedMessage());
                        if(mOnLoadComplete != null) {
                            mOnLoadComplete.onLoadComplete();
                        }
                    }
                });
            }
        } catch(Exception e) {
            // Errors while building or sending the request end here; this path only logs and does
            // not call mOnLoadComplete.
            Log.e("Failed online action", e.getLocalizedMessage());
        }
    }

    private static void saveStoreSettings() {
        // Writes all ten slots in list order and clears the slots past the list's end, each
        // committed on its own.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for(int i = 0; i < maxStoreCount; i++) {
            Store store = null;
            if(i < SavedStores.size()) {
                store = SavedStores.get(i);
            }
            // A slot is filled when id and chain id are not -1 and the name is non-empty;
            // otherwise its four keys are reset to -1 and null, which loadStoreSettings reads as
            // empty.
            if(store != null && store.id > -1 && store.name != null && !store.name.equals("") && store.chainid > -1) {
                editor.putInt("STORE_" + i + "_ID", store.id);
                editor.putString("STORE_" + i + "_NAME", store.name);
                editor.putInt("STORE_" + i + "_CHAINID", store.chainid);
                editor.putInt("STORE_" + i + "_CITYID", store.cityid);
                editor.commit();
            } else {
                editor.putInt("STORE_" + i + "_ID", -1);
                editor.putString("STORE_" + i + "_NAME", null);
                editor.putInt("STORE_" + i + "_CHAINID", -1);
                editor.putInt("STORE_" + i + "_CITYID", -1);
                editor.commit();
            }
        }
    }

    // endregion

    // region SHOWTUTORIAL Methods

    private static Boolean loadShowTutorialSettings() {
        // A key that has never been written gives true; the returned value is ignored by
        // loadSettings, which reads the static field instead.
        showTutorial = sharedPreferences.getBoolean("SHOWTUTORIAL", true);
        return showTutorial;
    }
    private static void saveShowTutorialSettings() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("SHOWTUTORIAL", showTutorial);
        editor.commit();
    }

    // endregion

    // region USEREMAIL Methods

    private static String loadUserEmailSetting() {
        // A key that has never been written gives an empty string.
        userEmail = sharedPreferences.getString("USEREMAIL", "");
        return userEmail;
    }
    private static void saveUserEmailSetting() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("USEREMAIL", userEmail);
        editor.commit();
    }

    // endregion

    // region SHOWALL (Basket) Methods

    private static boolean loadBasketShowAll() {
        // A key that has never been written gives true.
        showAll = sharedPreferences.getBoolean("SHOWALL", true);
        return showAll;
    }
    /**
     * Writes only this flag, with no reload or network check, unlike saveSettings.
     */
    public static void saveBasketShowAll() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("SHOWALL", showAll);
        editor.commit();
    }

    // endregion

    // region TERMSACCEPTED Methods

    private static boolean loadTermsAccepted() {
        // A key that has never been written gives false, so the terms count as not accepted until
        // saveTermsAccepted has stored true.
        termsAccepted = sharedPreferences.getBoolean("TERMSACCEPTED", false);
        return termsAccepted;
    }
    public static void saveTermsAccepted() {
        // Writes only this flag, with no reload or network check.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("TERMSACCEPTED", termsAccepted);
        editor.commit();
    }

    // endregion

    // region Basket - AdProducts Methods

    public static ArrayList<AdProduct> loadAdProductsSettings() {

        // Counts and overline flags are read before the products. If the three lengths differ, all
        // three lists are discarded so no count is paired with the wrong product. A parse
        // error part way through leaves a list short and triggers the same discard. A missing key
        // yields empty lists.
        loadAdProductCounts();
        loadAdProductOverlines();
        loadAdProducts();

        if( SavedAdProducts.size() != SavedAdProductCounts.size() || SavedAdProducts.size() != SavedAdProductOverlines.size() ) {
            SavedAdProducts.clear();
            SavedAdProductCounts.clear();
            SavedAdProductOverlines.clear();
        }

        // Returns the static list itself, the same object later loads refill.
        return SavedAdProducts;
    }
    private static void loadAdProducts() {
        // Each array element goes back into an AdProduct through Gson; if element i fails, the
        // elements before it stay and the rest are skipped, leaving the list short for the length
        // check.
        SavedAdProducts.clear();
        String savedObjectsJSON = sharedPreferences.getString("SAVED_AD_PRODUCTS", null);
        if(savedObjectsJSON != null && !savedObjectsJSON.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(savedObjectsJSON);
                AdProduct savedAdProduct;
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    savedAdProduct = gson.fromJson(item.toString(), AdProduct.class);
                    SavedAdProducts.add(savedAdProduct);
                }
            } catch (Exception e) {
                Log.e("loadAdProducts", e.getLocalizedMessage());
            }
        }
    }
    private static void loadAdProductCounts() {
        // Expects an array of objects like [{"count":2},{"count":1}], the shape
        // saveAdProductCounts writes.
        SavedAdProductCounts.clear();
        String savedObjectsJSON = sharedPreferences.getString("SAVED_AD_PRODUCT_COUNTS", null);
        if(savedObjectsJSON != null && !savedObjectsJSON.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(savedObjectsJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Integer count = jsonArray.getJSONObject(i).getInt("count");
                    SavedAdProductCounts.add(count);
                }
            } catch (Exception e) {
                Log.e("loadAdProducts", e.getLocalizedMessage());
            }
        }
    }
    private static void loadAdProductOverlines() {
        // Expects an array like [{"isOverlined":true},{"isOverlined":false}], the shape
        // saveAdProductOverlines writes.
        SavedAdProductOverlines.clear();
        String savedObjectsJSON = sharedPreferences.getString("SAVED_AD_PRODUCT_OVERLINES", null);
        if(savedObjectsJSON != null && !savedObjectsJSON.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(savedObjectsJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Boolean isOverlined = jsonArray.getJSONObject(i).getBoolean("isOverlined");
                    SavedAdProductOverlines.add(isOverlined);
                }
            } catch (Exception e) {
                Log.e("loadAdOverlines", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Writes all three ad lists; their lengths must match or the next load discards all three.
     */
    public static void saveAdProductsSettings() {
        // Each list is committed on its own; if one save throws, it is logged, the old stored
        // value for that key stays and the other two are still written, so a length mismatch on
        // the next load drops the whole ad basket.
        saveAdProducts();
        saveAdProductOverlines();
        saveAdProductCounts();
    }
    private static void saveAdProducts() {
        try
        {
            // Each product goes through Gson and back into a JSONObject so the stored text is one
            // JSON array of product objects, which loadAdProducts reads element by element.
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            JSONObject item;
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i < SavedAdProducts.size(); i++) {
                AdProduct adProduct = SavedAdProducts.get(i);
                item = new JSONObject(gson.toJson(adProduct, AdProduct.class));
                jsonArray.put(item);
            }
            String jsonArrayString = jsonArray.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SAVED_AD_PRODUCTS", jsonArrayString);
            editor.commit();
        } catch(Exception e) {
            Log.e("saveAdProducts", e.getLocalizedMessage());
        }
    }
    /**
     * Wraps each count in an object under the key "count", so two products with counts 2 and 1 are
     * stored as [{"count":2},{"count":1}].
     */
    private static void saveAdProductCounts() {
        try
        {
            JSONObject item;
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i < SavedAdProductCounts.size(); i++) {
                Integer count = SavedAdProductCounts.get(i);
                item = new JSONObject();
                item.put("count", count);
                jsonArray.put(item);
            }
            String jsonArrayString = jsonArray.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SAVED_AD_PRODUCT_COUNTS", jsonArrayString);
            editor.commit();
        } catch(Exception e) {
            Log.e("saveAdProductCounts", e.getLocalizedMessage());
        }
    }
    /**
     * Wraps each flag in an object under the key "isOverlined", the key loadAdProductOverlines
     * reads back.
     */
    private static void saveAdProductOverlines() {
        try
        {
            JSONObject item;
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i < SavedAdProductOverlines.size(); i++) {
                Boolean isOverlined = SavedAdProductOverlines.get(i);
                item = new JSONObject();
                item.put("isOverlined", isOverlined);
                jsonArray.put(item);
            }
            String jsonArrayString = jsonArray.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SAVED_AD_PRODUCT_OVERLINES", jsonArrayString);
            editor.commit();
        } catch(Exception e) {
            Log.e("saveAdOverlines", e.getLocalizedMessage());
        }
    }

    // endregion

    // region Basket - GenericProducts Methods

    public static  ArrayList<GenericProduct> loadGenericProductsSettings() {

        // Same order and check as the ad basket; for example, 3 products, 3 counts and 2 flags
        // clear all three lists and return an empty list.
        loadGenericProductCounts();
        loadGenericProductOverlines();
        loadGenericProducts();

        if( SavedGenericProducts.size() != SavedGenericProductCounts.size() || SavedGenericProducts.size() != SavedGenericProductOverlines.size() ) {
            SavedGenericProducts.clear();
            SavedGenericProductCounts.clear();
            SavedGenericProductOverlines.clear();
        }

        return SavedGenericProducts;
    }
    private static void loadGenericProducts() {
        // A Gson failure at element i keeps the elements before it, so the list is short and the
        // length check discards the generic basket.
        SavedGenericProducts.clear();
        String savedObjectsJSON = sharedPreferences.getString("SAVED_GENERIC_PRODUCTS", null);
        if(savedObjectsJSON != null && !savedObjectsJSON.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(savedObjectsJSON);
                GenericProduct savedGenericProduct;
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    savedGenericProduct = gson.fromJson(item.toString(), GenericProduct.class);
                    SavedGenericProducts.add(savedGenericProduct);
                }
            } catch (Exception e) {
                Log.e("loadGenericProducts", e.getLocalizedMessage());
            }
        }
    }
    private static void loadGenericProductCounts() {
        // Reads the [{"count":n}, ...] shape written by saveGenericProductCounts; a missing or
        // empty value leaves the list empty.
        SavedGenericProductCounts.clear();
        String savedObjectsJSON = sharedPreferences.getString("SAVED_GENERIC_PRODUCT_COUNTS", null);
        if(savedObjectsJSON != null && !savedObjectsJSON.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(savedObjectsJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Integer count = jsonArray.getJSONObject(i).getInt("count");
                    SavedGenericProductCounts.add(count);
                }
            } catch (Exception e) {
                Log.e("loadGenericProducts", e.getLocalizedMessage());
            }
        }
    }
    private static void loadGenericProductOverlines() {
        // Reads the [{"isOverlined":b}, ...] shape written by saveGenericProductOverlines.
        SavedGenericProductOverlines.clear();
        String savedObjectsJSON = sharedPreferences.getString("SAVED_GENERIC_PRODUCT_OVERLINES", null);
        if(savedObjectsJSON != null && !savedObjectsJSON.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(savedObjectsJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Boolean isOverlined = jsonArray.getJSONObject(i).getBoolean("isOverlined");
                    SavedGenericProductOverlines.add(isOverlined);
                }
            } catch (Exception e) {
                Log.e("loadGenericOverlines", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Writes all three generic lists; their lengths must match or the next load discards all
     * three.
     */
    public static void saveGenericProductsSettings() {
        // Also called from saveSettings, unlike the ad and discount saves, so a full save writes
        // this basket.
        saveGenericProducts();
        saveGenericProductOverlines();
        saveGenericProductCounts();
    }
    private static void saveGenericProducts() {
        try
        {
            // Each product is turned into a JSON object through Gson and the array is stored under
            // one key.
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            JSONObject item;
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i < SavedGenericProducts.size(); i++) {
                GenericProduct genericProduct = SavedGenericProducts.get(i);
                item = new JSONObject(gson.toJson(genericProduct, GenericProduct.class));
                jsonArray.put(item);
            }
            String jsonArrayString = jsonArray.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SAVED_GENERIC_PRODUCTS", jsonArrayString);
            editor.commit();
        } catch(Exception e) {
            Log.e("saveGenericProducts", e.getLocalizedMessage());
        }
    }
    private static void saveGenericProductCounts() {
        try
        {
            // Wraps each count under the key "count", the key loadGenericProductCounts reads.
            JSONObject item;
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i < SavedGenericProductCounts.size(); i++) {
                Integer count = SavedGenericProductCounts.get(i);
                item = new JSONObject();
                item.put("count", count);
                jsonArray.put(item);
            }
            String jsonArrayString = jsonArray.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SAVED_GENERIC_PRODUCT_COUNTS", jsonArrayString);
            editor.commit();
        } catch(Exception e) {
            Log.e("saveProductCounts", e.getLocalizedMessage());
        }
    }
    private static void saveGenericProductOverlines() {
        try
        {
            // Wraps each flag under the key "isOverlined", the key loadGenericProductOverlines
            // reads.
            JSONObject item;
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i < SavedGenericProductOverlines.size(); i++) {
                Boolean isOverlined = SavedGenericProductOverlines.get(i);
                item = new JSONObject();
                item.put("isOverlined", isOverlined);
                jsonArray.put(item);
            }
            String jsonArrayString = jsonArray.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SAVED_GENERIC_PRODUCT_OVERLINES", jsonArrayString);
            editor.commit();
        } catch(Exception e) {
            Log.e("saveGenericOverlines", e.getLocalizedMessage());
        }
    }

    // endregion

    // region Basket - DiscountProducts Methods

    public static  ArrayList<DiscountProduct> loadDiscountProductsSettings() {

        // Same order and length check as the other baskets; any mismatch, including one left by a
        // partial parse, clears all three discount lists.
        loadDiscountProductCounts();
        loadDiscountProductOverlines();
        loadDiscountProducts();

        if( SavedDiscountProducts.size() != SavedDiscountProductCounts.size() || SavedDiscountProducts.size() != SavedDiscountProductOverlines.size() ) {
            SavedDiscountProducts.clear();
            SavedDiscountProductCounts.clear();
            SavedDiscountProductOverlines.clear();
        }

        return SavedDiscountProducts;
    }
    private static void loadDiscountProducts() {
        // A Gson failure at element i keeps the elements before it, so the list ends up shorter
        // than the counts and flags.
        SavedDiscountProducts.clear();
        String savedObjectsJSON = sharedPreferences.getString("SAVED_DISCOUNT_PRODUCTS", null);
        if(savedObjectsJSON != null && !savedObjectsJSON.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(savedObjectsJSON);
                DiscountProduct savedDiscountProduct;
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    savedDiscountProduct = gson.fromJson(item.toString(), DiscountProduct.class);
                    SavedDiscountProducts.add(savedDiscountProduct);
                }
            } catch (Exception e) {
                Log.e("loadDiscountProducts", e.getLocalizedMessage());
            }
        }
    }
    private static void loadDiscountProductCounts() {
        // Reads the [{"count":n}, ...] shape written by saveDiscountProductCounts.
        SavedDiscountProductCounts.clear();
        String savedObjectsJSON = sharedPreferences.getString("SAVED_DISCOUNT_PRODUCT_COUNTS", null);
        if(savedObjectsJSON != null && !savedObjectsJSON.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(savedObjectsJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Integer count = jsonArray.getJSONObject(i).getInt("count");
                    SavedDiscountProductCounts.add(count);
                }
            } catch (Exception e) {
                Log.e("loadDiscountProducts", e.getLocalizedMessage());
            }
        }
    }
    private static void loadDiscountProductOverlines() {
        // Reads the [{"isOverlined":b}, ...] shape written by saveDiscountProductOverlines.
        SavedDiscountProductOverlines.clear();
        String savedObjectsJSON = sharedPreferences.getString("SAVED_DISCOUNT_PRODUCT_OVERLINES", null);
        if(savedObjectsJSON != null && !savedObjectsJSON.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(savedObjectsJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Boolean isOverlined = jsonArray.getJSONObject(i).getBoolean("isOverlined");
                    SavedDiscountProductOverlines.add(isOverlined);
                }
            } catch (Exception e) {
                Log.e("loadDiscountOverlines", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Writes all three discount lists; their lengths must match or the next load discards all
     * three.
     */
    public static void saveDiscountProductsSettings() {
        // Each of the three writes commits separately; a failure in one leaves its old stored
        // value, and the next load then discards the discount basket if the stored lengths differ.
        saveDiscountProducts();
        saveDiscountProductOverlines();
        saveDiscountProductCounts();
    }
    private static void saveDiscountProducts() {
        try
        {
            // Each discount product is turned into a JSON object through Gson and the whole array
            // is stored under one key.
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            JSONObject item;
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i < SavedDiscountProducts.size(); i++) {
                DiscountProduct discountProduct = SavedDiscountProducts.get(i);
                item = new JSONObject(gson.toJson(discountProduct, DiscountProduct.class));
                jsonArray.put(item);
            }
            String jsonArrayString = jsonArray.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SAVED_DISCOUNT_PRODUCTS", jsonArrayString);
            editor.commit();
        } catch(Exception e) {
            Log.e("saveDiscountProducts", e.getLocalizedMessage());
        }
    }
    private static void saveDiscountProductCounts() {
        try
        {
            // Wraps each count under the key "count", the key loadDiscountProductCounts reads.
            JSONObject item;
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i < SavedDiscountProductCounts.size(); i++) {
                Integer count = SavedDiscountProductCounts.get(i);
                item = new JSONObject();
                item.put("count", count);
                jsonArray.put(item);
            }
            String jsonArrayString = jsonArray.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SAVED_DISCOUNT_PRODUCT_COUNTS", jsonArrayString);
            editor.commit();
        } catch(Exception e) {
            Log.e("saveDiscountProductCounts", e.getLocalizedMessage());
        }
    }
    private static void saveDiscountProductOverlines() {
        try
        {
            // Wraps each flag under the key "isOverlined", the key loadDiscountProductOverlines
            // reads.
            JSONObject item;
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i < SavedDiscountProductOverlines.size(); i++) {
                Boolean isOverlined = SavedDiscountProductOverlines.get(i);
                item = new JSONObject();
                item.put("isOverlined", isOverlined);
                jsonArray.put(item);
            }
            String jsonArrayString = jsonArray.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SAVED_DISCOUNT_PRODUCT_OVERLINES", jsonArrayString);
            editor.commit();
        } catch(Exception e) {
            Log.e("saveDiscountOverlines", e.getLocalizedMessage());
        }
    }

    // endregion
}
