/*
 * Runs the cities-and-stores setup from an empty saved setup, through dialog fragments tagged
 * "dialog" for the cities, "dialog2" for the first city's stores and "dialog3" for the second
 * city's stores. chooseCities fills the city fields and waits before each step. storeList waits
 * for a stores page and its rows. check clicks row check boxes, which toggles them. savedStoreIds
 * reads the saved store ids in their saved order. Some tests stop the shared ShopServer to make a
 * download fail, and restart it in finally so later tests find it running.
 */
package com.valrano.shopbaloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.activities.setupdialog.SetupDialog;
import com.valrano.shopbaloo.models.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ShopServer;

/** Cities-and-stores setup, opened by the discount list while no store is saved. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest
{
    static View dialogView(DiscountsActivity discounts, String tag)
    {
        return ((DialogFragment) discounts.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Types the cities into the open setup dialog and goes on to the first city's stores. */
    static ListView chooseCities(final DiscountsActivity discounts, String first, String second)
    {
        final View cities = dialogView(discounts, "dialog");
        ((TextView) cities.findViewById(R.id.townFirstAutoCompleteTextView)).setText(first);
        // The first city must be accepted before the second field is filled, and continue is
        // awaited again after the second is set; an empty second city keeps it enabled.
        Driver.idleUntil(() -> cities.findViewById(R.id.continueButton).isEnabled());
        ((TextView) cities.findViewById(R.id.townSecondAutoCompleteTextView)).setText(second);
        Driver.idleUntil(() -> cities.findViewById(R.id.continueButton).isEnabled());
        cities.findViewById(R.id.continueButton).performClick();
        return storeList(discounts, "dialog2");
    }

    static ListView storeList(final DiscountsActivity discounts, final String tag)
    {
        // Both conditions are needed: the fragment is found before its download has filled the
        // list, and reading the list too early would see no rows.
        Driver.idleUntil(() -> discounts.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((ListView) dialogView(discounts, tag).findViewById(R.id.listView1)).getCount() > 0);
        return (ListView) dialogView(discounts, tag).findViewById(R.id.listView1);
    }

    static void check(ListView storeList, int... rows)
    {
        for (int row : rows)
        {
            // A click toggles the box, so clicking a checked row again unchecks it.
            Driver.row(storeList, row).findViewById(R.id.storeSelectCheckBox).performClick();
        }
    }

    static List<Integer> savedStoreIds()
    {
        List<Integer> ids = new ArrayList<>();
        // The ids keep the order of SavedStores, and the tests compare ordered lists, so that
        // order is part of what is checked.
        for (Store store : UserSettings.SavedStores)
        {
            ids.add(store.id);
        }
        return ids;
    }

    @Test
    public void setupSavesTheCityAndStoresAndTheListShowsTheirDiscountsValidNow()
    {
        Driver.savedSetup();
        final DiscountsActivity discounts = Driver.openDiscounts().get();
        // With no store saved, the add-store notice is visible and the setup dialog has opened by
        // itself.
        assertEquals(View.VISIBLE, discounts.findViewById(R.id.discounts_AlertAddStoreLinearLayout).getVisibility());
        assertTrue(SetupDialog.isOpen);

        ListView stores = chooseCities(discounts, "Helsinki", "");
        assertEquals(6, stores.getCount());
        // Rows 0, 1 and 4 of the six stores give saved ids 1, 2 and 8, as asserted below.
        check(stores, 0, 1, 4);
        dialogView(discounts, "dialog2").findViewById(R.id.store1ContinueButton).performClick();
        // Both the cleared open flag and a filled list are awaited, because the list loads after
        // the dialog closes.
        Driver.idleUntil(() -> !SetupDialog.isOpen && Driver.list(discounts).size() > 0);
        Driver.waitForList(discounts);

        assertEquals(Arrays.asList(1, 2, 8), savedStoreIds());
        assertEquals("Helsinki", UserSettings.SavedCities.get(0).name);
        // Ended and not yet started discounts are left out; a chain's discount shows at each of
        // its stores.
        assertEquals(Arrays.asList("FreshMart Kamppi", "  Whole milk 1 l", "  Edam cheese",
                "CornerShop Kallio", "  Bananas", "  Oat drink", "FreshMart Pasila", "  Edam cheese"),
                Driver.list(discounts));
        // Once stores are saved, the add-store notice is hidden.
        assertEquals(View.INVISIBLE, discounts.findViewById(R.id.discounts_AlertAddStoreLinearLayout).getVisibility());
    }

    @Test
    public void aFailedStoreCheckStillClosesTheSetupWithTheChosenStoresSaved() throws Exception
    {
        Driver.savedSetup();
        final DiscountsActivity discounts = Driver.openDiscounts().get();
        ListView stores = chooseCities(discounts, "Helsinki", "");
        check(stores, 0, 1);
        ShopServer server = ShopServer.shared();
        // With the server stopped, the store check made on continue fails.
        server.stop();
        try
        {
            dialogView(discounts, "dialog2").findViewById(R.id.store1ContinueButton).performClick();
            // The test waits for both setup dialogs to be gone, which shows that the failure did
            // not keep the setup open.
            Driver.idleUntil(() -> discounts.getSupportFragmentManager().findFragmentByTag("dialog2") == null
                    && discounts.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        }
        finally
        {
            server.start();
        }
        // The chosen stores are saved even though the check failed.
        assertEquals(Arrays.asList(1, 2), savedStoreIds());
    }

    @Test
    public void aCityCountsOnlyAsAWholeNameInAnyCaseAndTheSecondMustDiffer()
    {
        Driver.savedSetup();
        DiscountsActivity discounts = Driver.openDiscounts().get();
        View cities = dialogView(discounts, "dialog");
        TextView first = (TextView) cities.findViewById(R.id.townFirstAutoCompleteTextView);
        TextView second = (TextView) cities.findViewById(R.id.townSecondAutoCompleteTextView);
        final View continueButton = cities.findViewById(R.id.continueButton);

        // A partial name neither enables continue nor reveals the second city's form.
        first.setText("Helsink");
        Driver.settle();
        assertFalse(continueButton.isEnabled());
        assertEquals(View.INVISIBLE, cities.findViewById(R.id.secondCityForm).getVisibility());

        // A full name in capitals is accepted, and the second city's form appears.
        first.setText("HELSINKI");
        Driver.idleUntil(() -> continueButton.isEnabled());
        assertEquals(View.VISIBLE, cities.findViewById(R.id.secondCityForm).getVisibility());

        // The same city in lower case is rejected as a second city.
        second.setText("helsinki");
        Driver.settle();
        assertFalse(continueButton.isEnabled());
        second.setText("Espoo");
        Driver.idleUntil(() -> continueButton.isEnabled());
    }

    @Test
    public void atFiveCheckedStoresTheRestAreDisabledAndTheSecondCityFollows()
    {
        Driver.savedSetup();
        final DiscountsActivity discounts = Driver.openDiscounts().get();
        ListView stores = chooseCities(discounts, "Helsinki", "Espoo");
        View page = dialogView(discounts, "dialog2");

        // Checking five rows reaches the limit: the title shows 5/5 and row 5 can no longer be
        // checked.
        check(stores, 0, 1, 2, 3, 4);
        assertEquals("Choose stores in Helsinki (5/5)", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
        assertFalse(Driver.row(stores, 5).findViewById(R.id.storeSelectCheckBox).isEnabled());
        // Unchecking row 4 frees a place, so row 5 is enabled again.
        check(stores, 4);
        assertTrue(Driver.row(stores, 5).findViewById(R.id.storeSelectCheckBox).isEnabled());
        // The checked Helsinki rows are now 0, 1, 2, 3 and 5.
        check(stores, 5);

        // On the first city's page the button reads Continue, because a second city follows.
        assertEquals("Continue", ((Button) page.findViewById(R.id.store1ContinueButton)).getText().toString());
        page.findViewById(R.id.store1ContinueButton).performClick();
        ListView espoo = storeList(discounts, "dialog3");
        check(espoo, 0);
        dialogView(discounts, "dialog3").findViewById(R.id.store1ContinueButton).performClick();
        Driver.idleUntil(() -> !SetupDialog.isOpen && Driver.list(discounts).size() > 0);

        assertEquals(2, UserSettings.SavedCities.size());
        // The Helsinki rows give ids 1, 2, 3, 7 and 9 in row order, then Espoo's row 0 adds 4, so
        // the stores of both cities are saved in the order they were chosen.
        assertEquals(Arrays.asList(1, 2, 3, 7, 9, 4), savedStoreIds());
    }

    @Test
    public void skipClosesTheSetupAndAFailedStoreDownloadShowsItsToast() throws Exception
    {
        Driver.savedSetup();
        final DiscountsActivity discounts = Driver.openDiscounts().get();
        // Skip closes the setup without saving anything.
        dialogView(discounts, "dialog").findViewById(R.id.skipButton).performClick();
        Driver.settle();
        assertFalse(SetupDialog.isOpen);
        assertEquals(null, discounts.getSupportFragmentManager().findFragmentByTag("dialog"));

        // The add-store button on the discount list opens the setup again.
        discounts.findViewById(R.id.discounts_AlertAddStoreButton).performClick();
        Driver.settle();
        final View cities = dialogView(discounts, "dialog");
        ((TextView) cities.findViewById(R.id.townFirstAutoCompleteTextView)).setText("Espoo");
        Driver.idleUntil(() -> cities.findViewById(R.id.continueButton).isEnabled());
        ShopServer server = ShopServer.shared();
        // Stopping the server makes the stores download that continue starts fail.
        server.stop();
        try
        {
            cities.findViewById(R.id.continueButton).performClick();
            Driver.idleUntil(() -> "Downloading the stores failed".equals(ShadowToast.getTextOfLatestToast()));
        }
        finally
        {
            server.start();
        }
    }

    @Test
    public void aStoreDownloadThatFailsAfterItsPageWasClosedIsDropped() throws Exception
    {
        Driver.savedSetup();
        final DiscountsActivity discounts = Driver.openDiscounts().get();
        final View cities = dialogView(discounts, "dialog");
        ((TextView) cities.findViewById(R.id.townFirstAutoCompleteTextView)).setText("Espoo");
        Driver.idleUntil(() -> cities.findViewById(R.id.continueButton).isEnabled());
        ShopServer server = ShopServer.shared();
        server.stop();
        try
        {
            // The page is closed before the failure's reply is handled.
            cities.findViewById(R.id.continueButton).performClick();
            // Running the pending transactions at once makes the stores page exist before it is
            // dismissed.
            discounts.getSupportFragmentManager().executePendingTransactions();
            DialogFragment stores = (DialogFragment) discounts.getSupportFragmentManager().findFragmentByTag("dialog2");
            final View page = stores.getView();
            // The page is dismissed while its download is still waiting on the stopped server.
            stores.dismiss();
            discounts.getSupportFragmentManager().executePendingTransactions();
            // The downloading message is hidden once the failure reply has been handled on the
            // closed page.
            Driver.idleUntil(() -> page.findViewById(R.id.downloadingStoresMessage).getVisibility() != View.VISIBLE);
            // Any work left queued after that reply also runs inside the test.
            Driver.settle();
        }
        finally
        {
            server.start();
        }
    }
}
