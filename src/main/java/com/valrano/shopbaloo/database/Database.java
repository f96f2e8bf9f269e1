/*
 * Keeps one shared SQLite helper, set by Init, that every static read and write method in the
 * class goes through; Init must run before any of them, because they all dereference that
 * instance. Tables are created from the create statements each model class supplies, and any
 * change of database version drops and rebuilds them all. Most read helpers run a query, turn the
 * cursor into a JSONArray with JSONConversion.cursorToJson, and map that to a list of the given
 * Type with JSONConversion.fromJson. Every static method is synchronized on the class and catches
 * all exceptions, logging them and returning a fallback value (an empty list, 0 or null) instead
 * of throwing.
 */
package com.valrano.shopbaloo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valrano.shopbaloo.JSONConversion;
import com.valrano.shopbaloo.models.AdProduct;
import com.valrano.shopbaloo.models.Area;
import com.valrano.shopbaloo.models.Brand;
import com.valrano.shopbaloo.models.BrandImage;
import com.valrano.shopbaloo.models.Category;
import com.valrano.shopbaloo.models.Chain;
import com.valrano.shopbaloo.models.City;
import com.valrano.shopbaloo.models.DiscountProduct;
import com.valrano.shopbaloo.models.GenericProduct;
import com.valrano.shopbaloo.models.Province;
import com.valrano.shopbaloo.models.Updates;
import com.valrano.shopbaloo.models.adproducts_genericproducts;
import com.valrano.shopbaloo.models.discountproducts_genericproducts;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class Database extends SQLiteOpenHelper
{
    /**
     * Shared helper used by all the static methods; it stays null until Init is called.
     */
    private static Database DB;

    /**
     * Each call replaces any earlier instance; building an SQLiteOpenHelper does not open the
     * file, which happens lazily on the first getReadableDatabase or getWritableDatabase call.
     */
    public final static void Init(Context context)
    {
        DB = new Database(context);
    }

    public Database(Context context)
    {
        // The null argument selects the default cursor factory; when the stored version differs
        // from DATABASE_VERSION, SQLiteOpenHelper calls onUpgrade or onDowngrade on open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Run by SQLiteOpenHelper when the database file is first created, and again by
     * recreateDatabase after every table is dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            // Foreign key enforcement in SQLite is per connection and off by default, so it is
            // switched on before the tables are built.
            db.execSQL("PRAGMA foreign_keys = ON;");
            db.execSQL(Updates.getCreateTableIfNotExists());
            db.execSQL(Area.getCreateTableIfNotExists());
            db.execSQL(Province.getCreateTableIfNotExists());
            db.execSQL(City.getCreateTableIfNotExists());
            db.execSQL(Chain.getCreateTableIfNotExists());
            db.execSQL(Category.getCreateTableIfNotExists());
            db.execSQL(Brand.getCreateTableIfNotExists());
            db.execSQL(BrandImage.getCreateTableIfNotExists());
            db.execSQL(DiscountProduct.getCreateTableIfNotExists());
            db.execSQL(AdProduct.getCreateTableIfNotExists());
            db.execSQL(GenericProduct.getCreateTableIfNotExists());
            db.execSQL(adproducts_genericproducts.getCreateTableIfNotExists());
            db.execSQL(discountproducts_genericproducts.getCreateTableIfNotExists());
        }
        catch(Exception ex)
        {
            Log.e("DATABASE", ex.getLocalizedMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        recreateDatabase(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        recreateDatabase(db, oldVersion, newVersion);
    }

    /**
     * Used for both upgrades and downgrades, so any version change discards every cached row; both
     * version numbers are ignored.
     */
    private void recreateDatabase(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try
        {
            db.execSQL("PRAGMA foreign_keys = ON;");
            // drop every table on any version change, then create them again
            db.execSQL("DROP TABLE IF EXISTS updates;");
            db.execSQL("DROP TABLE IF EXISTS area;");
            db.execSQL("DROP TABLE IF EXISTS province;");
            db.execSQL("DROP TABLE IF EXISTS city;");
            db.execSQL("DROP TABLE IF EXISTS chain;");
            db.execSQL("DROP TABLE IF EXISTS category;");
            db.execSQL("DROP TABLE IF EXISTS brandimage;");
            db.execSQL("DROP TABLE IF EXISTS brand;");
            db.execSQL("DROP TABLE IF EXISTS discountproduct;");
            db.execSQL("DROP TABLE IF EXISTS adproduct;");
            db.execSQL("DROP TABLE IF EXISTS genericproduct;");
            db.execSQL("DROP TABLE IF EXISTS adproducts_genericproducts;");
            db.execSQL("DROP TABLE IF EXISTS discountproducts_genericproducts;");
            // Rebuilds the empty schema; failures inside onCreate are caught and logged there, not
            // here.
            onCreate(db);
        }
        catch(Exception ex)
        {
            Log.e("DATABASE", ex.getLocalizedMessage());
        }
    }

    /**
     * Changing this value makes the next open call recreateDatabase, which wipes all local data.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "shopbalooSqlite";
    private static final String LOG = "DatabaseHelper";

    /**
     * A query with every clause null is SELECT * FROM the table; the name is used as given, while
     * the other table helpers lowercase it. An empty list comes back both for an empty table and
     * on failure.
     */
    public static synchronized <T> ArrayList<T> selectAll(Type modelType, String table)
    {
        ArrayList<T> models;
        try
        {
            SQLiteDatabase db = DB.getReadableDatabase();
            Cursor cursor = db.query(table, null, null, null, null, null, null);
            JSONArray JArray = JSONConversion.cursorToJson(cursor);
            models = JSONConversion.fromJson(modelType, JArray);
        }
        catch(Exception ex)
        {
            Log.e("Database.selectAll: ", ex.getLocalizedMessage());
            models = new ArrayList<>();
        }
        return models;
    }

    public static synchronized <T> ArrayList<T> selectDistinctAll(Type modelType, String table)
    {
        ArrayList<T> models;
        try
        {
            SQLiteDatabase db = DB.getReadableDatabase();
            // DISTINCT over all columns removes only rows that match in every column.
            String QUERY = "SELECT DISTINCT * FROM " + table.toLowerCase() + ";";
            Cursor cursor = db.rawQuery(QUERY, null);
            JSONArray JArray = JSONConversion.cursorToJson(cursor);
            models = JSONConversion.fromJson(modelType, JArray);
        }
        catch(Exception ex)
        {
            Log.e("Database.selectAll: ", ex.getLocalizedMessage());
            models = new ArrayList<>();
        }
        return models;
    }

    /**
     * Forwards with no bound arguments, so SQL must have no ? placeholders; the inner method
     * already catches its own errors.
     */
    public static synchronized <T> ArrayList<T> select(Type modelType, String SQL)
    {
        ArrayList<T> models;
        try
        {
            models = Database.select(modelType, SQL, null);
        }
        catch(Exception ex)
        {
            Log.e("Database.select", ex.getLocalizedMessage());
            models = new ArrayList<>();
        }
        return models;
    }

    public static synchronized <T> ArrayList<T> select(Type modelType, String SQL, String[] parameters)
    {
        ArrayList<T> models;
        try
        {
            SQLiteDatabase db = DB.getReadableDatabase();
            // parameters bind to the ? placeholders in order, and their count must match the
            // number of placeholders.
            Cursor cursor = db.rawQuery(SQL, parameters);
            JSONArray JArray = JSONConversion.cursorToJson(cursor);
            models = JSONConversion.fromJson(modelType, JArray);
        }
        catch(Exception ex)
        {
            Log.e("Database.selectAll: ", ex.getLocalizedMessage());
            models = new ArrayList<>();
        }
        return models;
    }

    /**
     * Unlike its siblings, this returns null rather than an empty list on failure, so callers must
     * check for null. For example, selectBy(t, "City", "ProvinceId", "3") runs "SELECT * FROM city
     * WHERE provinceid = ?" with "3" bound; the names are lowercased, and only the value is bound.
     */
    public static synchronized <T> ArrayList<T> selectBy(Type modelType, String table, String foreign, String value)
    {
        try
        {
            SQLiteDatabase db = DB.getReadableDatabase();

            foreign = foreign.toLowerCase();
            String QUERY = "SELECT * FROM " + table.toLowerCase() + " WHERE " + foreign + " = ?";
            String parameters[] = new String[]{value};

            Cursor cursor = db.rawQuery(QUERY, parameters);
            JSONArray JArray = JSONConversion.cursorToJson(cursor);
            ArrayList<T> models = JSONConversion.fromJson(modelType, JArray);
            return models;
        }
        catch(Exception ex)
        {
            Log.e("Database.selectBy", ex.getLocalizedMessage());
            return null;
        }
    }
    /**
     * Matches rows whose column equals any of the values by building one OR term per value. For
     * example, {"1","2"} with foreign "BrandId" gives "SELECT * FROM brand WHERE (brandid = ?) OR
     * (brandid = ?);". A null or empty array returns an empty list without opening the database.
     */
    public static synchronized <T> ArrayList<T> selectByMany(Type modelType, String table, String foreign, String[] values)
    {
        ArrayList<T> models;
        try
        {
            if(values == null || values.length == 0)
            {
                Log.e("Database.selectByMany", "No passed parameters! Returning empty list");
                models = new ArrayList<>();
            }
            else
            {
                SQLiteDatabase db = DB.getReadableDatabase();

                foreign = foreign.toLowerCase();
                StringBuilder queryString = new StringBuilder();
                queryString.append("SELECT * FROM " + table.toLowerCase() + " WHERE ");
                for(int i = 0; i < values.length; i++)
                {
                    queryString.append("(" + foreign + " = ?)");
                    // The separator goes only between terms, never after the last one.
                    if(i < values.length-1)
                    {
                        queryString.append(" OR ");
                    }
                }
                queryString.append(";");
                String QUERY = queryString.toString();

                // Passing values directly binds each one to its own placeholder; a very long array
                // can pass SQLite's limit on bound parameters, which ends in the catch and an
                // empty list.
                Cursor cursor = db.rawQuery(QUERY, values);
                JSONArray JArray = JSONConversion.cursorToJson(cursor);
                models = JSONConversion.fromJson(modelType, JArray);
            }
        }
        catch(Exception ex)
        {
            Log.e("Database.selectByMany", ex.getLocalizedMessage());
            models = new ArrayList<>();
        }
        return models;
    }

    /**
     * Same as selectBy, but with DISTINCT rows and an empty list rather than null on failure.
     */
    public static synchronized <T> ArrayList<T> selectDistinctBy(Type modelType, String table, String foreign, String value)
    {
        ArrayList<T> models;
        try
        {
            SQLiteDatabase db = DB.getReadableDatabase();

            foreign = foreign.toLowerCase();
            String QUERY = "SELECT DISTINCT * FROM " + table.toLowerCase() + " WHERE " + foreign + " = ?";
            String parameters[] = new String[]{value};

            Cursor cursor = db.rawQuery(QUERY, parameters);
            JSONArray JArray = JSONConversion.cursorToJson(cursor);
            models = JSONConversion.fromJson(modelType, JArray);
        }
        catch(Exception ex)
        {
            Log.e("Database.selectDistinctBy", ex.getLocalizedMessage());
            models = new ArrayList<>();
        }
        return models;
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row and return the count
     * removed.
     */
    public static synchronized int delete(String table)
    {
        try
        {
            int rowsAffected = Database.delete(table, null, null);
            return rowsAffected;
        }
        catch(Exception ex)
        {
            Log.e("Database.delete: ", ex.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * Returns the number of rows deleted; 0 on failure looks the same as no matching rows.
     */
    public static synchronized int delete(String table, String where, String[] parameters)
    {
        try
        {
            SQLiteDatabase db = DB.getWritableDatabase();
            int rowsAffected = db.delete(table, where, parameters);
            return rowsAffected;
        }
        catch(Exception ex)
        {
            Log.e("Database.selectAll: ", ex.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * Returns the new row's rowid. SQLiteDatabase.insert itself returns -1 on a constraint error,
     * while an exception caught here gives 0; both mean no row was added.
     */
    public static synchronized long insert(String table, ContentValues values)
    {
        try
        {
            SQLiteDatabase db = DB.getWritableDatabase();
            long insertId = db.insert(table, null, values);
            return insertId;
        }
        catch(Exception ex)
        {
            Log.e("Database.insert: ", ex.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * Returns the number of rows changed, or 0 on failure.
     */
    public static synchronized int update(String table, ContentValues values, String where, String[] parameters)
    {
        try
        {
            SQLiteDatabase db = DB.getWritableDatabase();
            int rowsAffected = db.update(table, values, where, parameters);
            return rowsAffected;
        }
        catch(Exception ex)
        {
            Log.e("Database.selectAll: ", ex.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * The table name is used as given, not lowercased, and the table is only created again when
     * onCreate next runs.
     */
    public static synchronized void dropTableIfExists(String table)
    {
        try
        {
            SQLiteDatabase db = DB.getWritableDatabase();
            String SQL = "DROP TABLE IF EXISTS " + table + ";";
            db.execSQL(SQL);
        }
        catch(Exception ex)
        {
            Log.e("dropTableIfExists: ", ex.getLocalizedMessage());
        }
    }

    /**
     * Returns an open cursor, which the caller then owns and must close; returns null if the query
     * fails.
     */
    public static synchronized Cursor selectCursor(String SQL)
    {
        Cursor cursor = null;

        try
        {
            SQLiteDatabase db = DB.getReadableDatabase();
            cursor = db.rawQuery(SQL, null);
        }
        catch(Exception ex)
        {
            Log.e("selectJSONArray: ", ex.getLocalizedMessage());
        }
        return cursor;
    }

    /**
     * Returns null on failure rather than an empty array.
     */
    public static synchronized JSONArray selectJSONArray(String SQL)
    {
        JSONArray JArray = null;

        try
        {
            SQLiteDatabase db = DB.getReadableDatabase();
            Cursor cursor = db.rawQuery(SQL, null);
            JArray = JSONConversion.cursorToJson(cursor);
        }
        catch(Exception ex)
        {
            Log.e("selectJSONArray: ", ex.getLocalizedMessage());
        }
        return JArray;
    }

    /**
     * Same as the one-argument version, with whereArgs bound to the ? placeholders in order.
     */
    public static synchronized JSONArray selectJSONArray(String SQL, String[] whereArgs)
    {
        JSONArray JArray;

        try
        {
            SQLiteDatabase db = DB.getReadableDatabase();
            Cursor cursor = db.rawQuery(SQL, whereArgs);
            JArray = JSONConversion.cursorToJson(cursor);
        }
        catch(Exception ex)
        {
            Log.e("selectJSONArray: ", ex.getLocalizedMessage());
            JArray = null;
        }
        return JArray;
    }

    /**
     * Flattens the result into one list of strings, in row-major order. For example, 2 rows of 3
     * columns give 6 entries: row 0 columns 0 to 2, then row 1 columns 0 to 2. Returns null if the
     * query or cursor walk fails.
     */
    public static synchronized ArrayList<Object> selectObjects(Type DummyType, String SQL)
    {
        ArrayList<Object> results;

        try
        {
            SQLiteDatabase db = DB.getReadableDatabase();
            Cursor cursor = db.rawQuery(SQL, null);
            results = new ArrayList<>();

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // never runs and the list stays empty.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                int total_columns = cursor.getColumnCount();
                for (int i = 0; i < total_columns; i++)
                {
                    if (cursor.getColumnName(i) != null)
                    {
                        // A cell whose getString call throws is logged and skipped, so later
                        // values move up one place and the row-major positions no longer line up.
                        try
                        {
                            String res = cursor.getString(i);
                            results.add(res);
                        }
                        catch (Exception e)
                        {
                            Log.e("cursorToJSON: ", e.getMessage());
                        }
                    }
                }
            }
            // This cursor is read completely here, so it is closed before the list is returned.
            cursor.close();
        }
        catch(Exception ex)
        {
            Log.e("selectJSONArray: ", ex.getLocalizedMessage());
            results = null;
        }
        return results;
    }
}
