/*
 * Moves data between database rows, JSON and models: cursorToJson turns query rows into a
 * JSONArray of objects keyed by column name, fromJson maps each element to a model via Gson, and
 * CVfromJson passes an array to the matching table model's ToCV for ContentValues rows. All three
 * are static synchronized, so they share one class lock.
 */
package com.valrano.shopbaloo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import com.valrano.shopbaloo.restapi.APIConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONConversion {

	//DB CONTENT -> JSON
	public static synchronized JSONArray cursorToJson(Cursor cursor) {
		JSONArray array = null;
		try
		{
			array = new JSONArray();
			// moveToFirst on an empty cursor leaves it after the last row, so the loop is skipped
			// and an empty array is returned.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				JSONObject object = new JSONObject();
				int totalColumn = cursor.getColumnCount();
	
				for (int i = 0; i < totalColumn; i++) {
					if (cursor.getColumnName(i) != null) {
						switch (cursor.getType(i)) {
						case Cursor.FIELD_TYPE_NULL:
						case Cursor.FIELD_TYPE_INTEGER:
						case Cursor.FIELD_TYPE_FLOAT:
						case Cursor.FIELD_TYPE_STRING:
							// Numbers come back as text, so an integer 5 becomes "5"; a SQL NULL
							// gives getString null, and JSONObject.put with null drops the key
							// instead of storing it.
							object.put(cursor.getColumnName(i), cursor.getString(i));
							break;
						case Cursor.FIELD_TYPE_BLOB:
							// Bytes go in as base64 text, the form BrandImage.imagefile reads back.
							object.put(cursor.getColumnName(i), GlobalConversion.bytesToBase64String(cursor.getBlob(i)));
							break;				
						}
					}
				}
				array.put(object);
				cursor.moveToNext();
			}
			// The cursor is consumed and closed here, so callers must not use it afterwards.
			cursor.close();
		}
		catch (Exception e)
		{
			Log.e("cursorToJSON: ", e.getMessage());
			// Any failure discards the partial rows and returns null rather than an incomplete
			// array.
			array = null;
		}
		return array;
	}
    
	
	//JSON -> MODEL OBJECTS
    public static synchronized <T> ArrayList<T> fromJson(Type type, JSONArray array)
    {
    	GsonBuilder gsonBuilder = new GsonBuilder();
    	// Date fields in the JSON must match the API's date-time pattern or that element fails to
    	// parse.
    	gsonBuilder.setDateFormat(APIConstants.getDateTimeFormat());
    	Gson gson = gsonBuilder.create();

		ArrayList<T> objectlist = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) 
		{
			try
			{
				JSONObject jsonObject = array.getJSONObject(i);
				T item = gson.fromJson(jsonObject.toString(), type);
				objectlist.add(item);
			}
			catch (Exception e)
			{
				// A bad element is logged and skipped, so the list can be shorter than the array,
				// e.g. 3 elements with one malformed yield 2 items.
				Log.e("fromJson (type: " + type.toString() + "):", e.getLocalizedMessage());
			}

		}
		return objectlist;
    }
    
   //JSON -> CONTENT VALUES
    public static synchronized ArrayList<ContentValues> CVfromJson(JSONArray array, String tablename)
    {    	
    	ArrayList<ContentValues> values;
		// Names match exactly and case-sensitively; tablename must be non-null since equals is
		// called on it.
		if (tablename.equals("updates"))
		{
			values = Updates.ToCV(array);
		}
		else if (tablename.equals("area"))
		{
			values = Area.ToCV(array);
		}
		else if (tablename.equals("province"))
		{
			values = Province.ToCV(array);
		}
		else if (tablename.equals("city"))
		{
			values = City.ToCV(array);
		}
		else if (tablename.equals("chain"))
		{
			values = Chain.ToCV(array);
		}
		else if (tablename.equals("category"))
		{
			values = Category.ToCV(array);
		}
		else if (tablename.equals("brand"))
		{
			values = Brand.ToCV(array);
		}
		else if (tablename.equals("brandimage"))
		{
			values = BrandImage.ToCV(array);
		}
		else if (tablename.equals("discountproduct"))
		{
			values = DiscountProduct.ToCV(array);
		}
		else if (tablename.equals("adproduct"))
		{
			values = AdProduct.ToCV(array);
		}
		else if (tablename.equals("genericproduct"))
		{
			values = GenericProduct.ToCV(array);
		}
		else if (tablename.equals("adproducts_genericproducts"))
		{
			values = adproducts_genericproducts.ToCV(array);
		}
		else if (tablename.equals("discountproducts_genericproducts"))
		{
			values = discountproducts_genericproducts.ToCV(array);
		}
		else
		{
			// An unknown table name yields an empty list, not null.
			values = new ArrayList<ContentValues>();
		}
		
    	return values;
    }  
}
