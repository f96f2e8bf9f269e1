/*
 * Checks the data sync that the splash screen runs at start, through the rows it leaves in
 * Database and the saved settings in UserSettings. Driver.startApp runs the start, and the first
 * test asserts that it ends on page 1 of the pager. The tests then check what the first sync
 * stores, that a recreated activity still reaches the tutorial, that a second start downloads only
 * the tables whose version changed, and that saved cities and stores no longer found in the synced
 * data are dropped.
 */
package com.valrano.shopbaloo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.valrano.shopbaloo.activities.splashscreen.SplashActivity;
import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.models.Area;
import com.valrano.shopbaloo.models.BrandImage;
import com.valrano.shopbaloo.models.City;
import com.valrano.shopbaloo.models.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
    @Test
    public void syncFillsTheTablesAndStoresEachBrandImage() throws Exception
    {
        assertEquals(1, Driver.startApp().get().mPager.getCurrentItem());

        assertEquals(4, Database.<City>selectAll(City.class, "city").size());
        assertEquals(9, Database.selectAll(Object.class, "updates").size());
        ArrayList<BrandImage> images = Database.selectAll(BrandImage.class, "brandimage");
        assertEquals(2, images.size());
        BrandImage meadow = BrandImage.getBrandImage(1);
        assertEquals("meadow.png", meadow.image);
        // The stored image is kept as a base64 string and must decode to exactly the bytes of the
        // image file.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/images/meadow.png")),
                GlobalConversion.base64StringToBytes(meadow.imagefile));
    }

    @Test
    public void aSplashRecreatedDuringTheSyncStillReachesTheTutorial()
    {
        Driver.server();
        final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Recreating the activity while the sync is still running must not stop the new instance
        // from reaching page 1.
        controller.recreate();
        Driver.idleUntil(() -> controller.get().mPager.getCurrentItem() == 1);
    }

    @Test
    public void aSecondStartDownloadsOnlyTheTablesWhoseVersionDiffers()
    {
        Driver.startApp();
        ContentValues area = new ContentValues();
        area.put("id", 99);
        area.put("name", "Kept locally");
        // The extra area row exists only on the device, so it survives only if the area table is
        // not downloaded again.
        Database.insert("area", area);
        // City 4 is deleted and the city table's version is changed, so the second start should
        // download the city table again.
        Database.delete("city", "id = ?", new String[] { "4" });
        ContentValues version = new ContentValues();
        version.put("versiondate", "2020-01-01T00:00:00.000Z");
        Database.update("updates", version, "tablename = ?", new String[] { "city" });

        Driver.startApp();

        // The area table's version is unchanged, so it is not downloaded again and the local row
        // is kept: three areas in all.
        assertEquals(3, Database.<Area>selectAll(Area.class, "area").size());
        // The city table is downloaded again because its version differs, which brings the deleted
        // city back to four.
        assertEquals(4, Database.<City>selectAll(City.class, "city").size());
    }

    @Test
    public void aSavedCityOrStoreThatIsGoneOrMovedIsDroppedAtStart()
    {
        // City 77 and store 999 are not in the synced data, and store 4 is saved under city 1; the
        // flags below record a removed city, a moved store and a removed store.
        Driver.context().getSharedPreferences(UserSettings.SHAREDPREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("CITY_0_ID", 1).putString("CITY_0_NAME", "Helsinki").putInt("CITY_0_PROVINCEID", 1)
                .putInt("CITY_1_ID", 77).putString("CITY_1_NAME", "Atlantis").putInt("CITY_1_PROVINCEID", 1)
                .putInt("STORE_0_ID", 1).putString("STORE_0_NAME", "FreshMart Kamppi").putInt("STORE_0_CHAINID", 1).putInt("STORE_0_CITYID", 1)
                .putInt("STORE_1_ID", 4).putString("STORE_1_NAME", "FreshMart Tapiola").putInt("STORE_1_CHAINID", 1).putInt("STORE_1_CITYID", 1)
                .putInt("STORE_2_ID", 999).putString("STORE_2_NAME", "Closed").putInt("STORE_2_CHAINID", 1).putInt("STORE_2_CITYID", 1)
                .commit();

        Driver.startApp();

        assertEquals(1, UserSettings.SavedCities.size());
        assertEquals("Helsinki", UserSettings.SavedCities.get(0).name);
        // Of the three saved stores only store 1 is kept: store 4 is dropped as moved and store
        // 999 as removed.
        assertEquals(1, UserSettings.SavedStores.size());
        assertEquals(new Store(1, "", 1, 1), UserSettings.SavedStores.get(0));
        assertTrue(UserSettings.someCityWasRemoved);
        assertTrue(UserSettings.someStoreHasMoved);
        assertTrue(UserSettings.someStoreWasRemoved);
    }
}
