/*
 * Holds a brand's image reference and an optional image payload, together with its table schema,
 * ContentValues conversions, a lookup by id and decoding of the payload into a Bitmap. The row id
 * is also a foreign key to the brand table, so each brand has at most one image row. The payload
 * is kept as a string and decoded as Base64 when read back.
 */
package com.valrano.shopbaloo.models;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Log;

import com.valrano.shopbaloo.GlobalConversion;
import com.valrano.shopbaloo.database.Database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandImage {

    public static final String TABLE = "brandimage";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_IMAGEFILE = "imagefile";

    public int id;
    public String image;
    public String imagefile = null;

    public BrandImage() { }

    /**
     * Leaves imagefile null, so getImageFile returns null until a payload is set.
     */
    public BrandImage(int mId, String mImage) {
        id = mId;
        image = mImage;
        imagefile = null;
    }

    public BrandImage(int mId, String mImage, String mImageFile) {
        id = mId;
        image = mImage;
        imagefile = mImageFile;
    }

    public static final String getCreateTableIfNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS "+TABLE+"(");
        sb.append(COLUMN_ID+" INTEGER PRIMARY KEY NOT NULL UNIQUE,");
        sb.append(COLUMN_IMAGE+" TEXT NOT NULL,");
        // Declared BLOB, but both ToCV methods put a String into this column.
        sb.append(COLUMN_IMAGEFILE+" BLOB,");
        // The primary key also references brand(id), tying each image row to the brand with the
        // same id.
        sb.append("FOREIGN KEY(" + COLUMN_ID + ") REFERENCES " + Brand.TABLE + "(" + Brand.COLUMN_ID + ")");
        sb.append(");");
        return sb.toString();
    }

    public final synchronized ContentValues ToCV() {
        ContentValues contentValue = null;
        try {
            contentValue = new ContentValues();
            contentValue.put(COLUMN_ID, id);
            contentValue.put(COLUMN_IMAGE, image);
            // Omitted when null, so the column stays NULL on insert.
            if(imagefile != null) contentValue.put(COLUMN_IMAGEFILE, imagefile);
        } catch (Exception ex) {
            Log.e("ContentValues: ", ex.getLocalizedMessage());
            contentValue = null;
        }
        return contentValue;
    }

    public static final synchronized ArrayList<ContentValues> ToCV(JSONArray jsonArray) {
        ArrayList<ContentValues> contentValueCollection = new ArrayList<ContentValues>();
        ContentValues contentValue = null;
        try {
            for(int rowCount = 0; rowCount < jsonArray.length(); rowCount++){
                JSONObject json = jsonArray.getJSONObject(rowCount);
                contentValue = new ContentValues();
                contentValue.put(COLUMN_ID, json.getInt(COLUMN_ID));
                contentValue.put(COLUMN_IMAGE, json.getString(COLUMN_IMAGE));
                // A missing or null imagefile key leaves the column unset.
                if(!json.isNull(COLUMN_IMAGEFILE)) contentValue.put(COLUMN_IMAGEFILE, json.getString(COLUMN_IMAGEFILE));
                contentValueCollection.add(contentValue);
            }
        } catch (Exception ex) {
            Log.e("JsonArrayToCV: ", ex.getLocalizedMessage());
            contentValueCollection = null;
        }
        return contentValueCollection;
    }

    /**
     * Decodes imagefile as Base64 into a Bitmap through GlobalConversion. Returns null when there
     * is no payload, or when decoding throws, in which case the message is logged.
     */
    public Bitmap getImageFile() {
        Bitmap icon = null;
        if(imagefile != null) {
            try {
                icon = GlobalConversion.base64StringToBitmap(imagefile);
            } catch(Exception ex) {
                Log.e("getImage", ex.getLocalizedMessage());
            }
        }
        return icon;
    }

    /**
     * Returns the first row with this id, or null when there is none.
     */
    public static BrandImage getBrandImage(int id) {
        ArrayList<BrandImage> foundBrandImages = Database.selectBy(BrandImage.class, TABLE, COLUMN_ID, String.valueOf(id));
        return (foundBrandImages.size() > 0) ? foundBrandImages.get(0) : null;
    }

    @Override
    public String toString() {
        return image;
    }
}
