package com.valrano.shopbaloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrano.shopbaloo.activities.basket.BasketActivity;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.models.DiscountProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.ShopServer;

/** The discount list of saved stores 1, 2 and 8: filters, product details and taps. */
@RunWith(RobolectricTestRunner.class)
public class DiscountListTest
{
    static ActivityController<DiscountsActivity> open()
    {
        // The setup must be saved before the app starts. With it, the splash leads to the discount
        // list instead of the tutorial.
        Driver.savedSetup(1, 2, 8);
        return Driver.openDiscounts();
    }

    /** Picks row n of the store filter dialog (0 is "all") and closes it with OK. */
    static void filterStore(DiscountsActivity discounts, int n)
    {
        discounts.findViewById(R.id.discounts_StoreButton).performClick();
        // The dialog has to be shown before its view can be read. It lives in the framework
        // fragment manager under the tag "dialog".
        Driver.settle();
        final View dialog = ((DialogFragment) discounts.getFragmentManager().findFragmentByTag("dialog")).getView();
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.storeFilterContainer);
        rows.getChildAt(n).findViewById(R.id.filterStoreCheckBox).performClick();
        // Pressing OK applies the filter, so the wait starts from that click.
        Driver.untilChanged(adapter(discounts), () -> dialog.findViewById(R.id.storeFilterOKButton).performClick());
    }

    static void filterText(final DiscountsActivity discounts, final String text)
    {
        Driver.untilChanged(adapter(discounts), () -> ((TextView) discounts.findViewById(R.id.discounts_filterInput)).setText(text));
    }

    static Adapter adapter(DiscountsActivity discounts)
    {
        return ((ListView) discounts.findViewById(R.id.discountsListView)).getAdapter();
    }

    @Test
    public void theKeywordAndStoreFiltersWorkAloneAndTogether()
    {
        DiscountsActivity discounts = open().get();

        // "milk" is Whole milk's own name and the generic product that Oat drink is linked to.
        filterText(discounts, "milk");
        assertEquals(Arrays.asList("FreshMart Kamppi", "  Whole milk 1 l", "CornerShop Kallio", "  Oat drink"), Driver.list(discounts));

        filterText(discounts, "");
        // Store rows follow the saved stores' order here: 1 is Kamppi and 2 is Kallio.
        filterStore(discounts, 2);
        assertEquals("Store: CornerShop Kallio", ((TextView) discounts.findViewById(R.id.discounts_StoreButton)).getText().toString());
        assertEquals(Arrays.asList("CornerShop Kallio", "  Bananas", "  Oat drink"), Driver.list(discounts));

        filterStore(discounts, 1);
        // Kallio's Oat drink, which also matches "milk", is gone here. Choosing store 1 therefore
        // replaced store 2 rather than adding to it, and the keyword matches in any case.
        filterText(discounts, "MILK");
        assertEquals(Arrays.asList("FreshMart Kamppi", "  Whole milk 1 l"), Driver.list(discounts));

        filterText(discounts, "");
        filterStore(discounts, 0);
        // Row 0, "all", brings back all eight rows, headers included.
        assertEquals(8, Driver.list(discounts).size());
    }

    static View details(DiscountsActivity discounts, int position)
    {
        ListView list = (ListView) discounts.findViewById(R.id.discountsListView);
        // The info icon is clicked on a row view built by the adapter. The details open as a
        // support fragment tagged "info" once the looper has settled.
        Driver.row(list, position).findViewById(R.id.discountItemInfo).performClick();
        Driver.settle();
        return discounts.getSupportFragmentManager().findFragmentByTag("info").getView();
    }

    static String text(View view, int id)
    {
        TextView textView = (TextView) view.findViewById(id);
        // Rows hidden for missing values read "hidden", so one list checks both the shown values
        // and the hidden rows.
        return textView.getVisibility() == View.VISIBLE ? textView.getText().toString() : "hidden";
    }

    @Test
    public void productDetailsShowEachValueAndHideTheRowsWithout()
    {
        ActivityController<DiscountsActivity> controller = open();
        DiscountsActivity discounts = controller.get();

        View milk = details(discounts, 1);
        assertEquals(Arrays.asList("Whole milk 1 l", "0.99 \u20ac/pc", "0.99 e/l", "31.12.2099 at the latest",
                "No customer card needed", "Meadow", "At most 5 per customer"),
                Arrays.asList(text(milk, R.id.info_product_header), text(milk, R.id.info_product_priceValue),
                        text(milk, R.id.info_product_unitValue), text(milk, R.id.info_product_discountTimeValue),
                        text(milk, R.id.info_product_cardValue), text(milk, R.id.info_product_brandValue),
                        text(milk, R.id.info_product_extraInfoValue)));

        // Row 2 is Edam cheese at Kamppi. It has no unit price, brand or extra info, so both the
        // title and the value of each of those rows are hidden.
        View cheese = details(discounts, 2);
        assertEquals(Arrays.asList("5.50 \u20ac/kg", "hidden", "hidden", "Needs a customer card", "hidden", "hidden", "hidden", "hidden"),
                Arrays.asList(text(cheese, R.id.info_product_priceValue), text(cheese, R.id.info_product_unitPriceTitle),
                        text(cheese, R.id.info_product_unitValue), text(cheese, R.id.info_product_cardValue),
                        text(cheese, R.id.info_product_brandTitle), text(cheese, R.id.info_product_brandValue),
                        text(cheese, R.id.info_product_extraInfoTitle), text(cheese, R.id.info_product_extraInfoValue)));

        // The open details are rebuilt after a rotation.
        controller.recreate();
        Driver.settle();
        // The controller now holds a new activity instance, and its fragment manager has the
        // details fragment rebuilt.
        View again = controller.get().getSupportFragmentManager().findFragmentByTag("info").getView();
        assertEquals("Edam cheese", text(again, R.id.info_product_header));
    }

    static void tap(DiscountsActivity discounts, int position)
    {
        ListView list = (ListView) discounts.findViewById(R.id.discountsListView);
        list.performItemClick(Driver.row(list, position), position, 0);
    }

    @Test
    public void aTappedDiscountIsReportedAndQueuedForTheBasket()
    {
        final ShopServer server = Driver.server();
        final int storeClicks = server.clicks("storediscountclicks", 1);
        final int chainClicks = server.clicks("chaindiscountclicks", 1);
        DiscountsActivity discounts = open().get();

        tap(discounts, 1);
        assertEquals("Added to the basket", ShadowToast.getTextOfLatestToast());
        tap(discounts, 2);
        // The two taps together raise each counter by one. The reports go out on background
        // threads, so this idles until both counters have moved.
        Driver.idleUntil(() -> server.clicks("storediscountclicks", 1) == storeClicks + 1
                && server.clicks("chaindiscountclicks", 1) == chainClicks + 1);

        discounts.findViewById(R.id.discounts_MenuBasketImageButton).performClick();
        Intent basket = shadowOf(discounts).getNextStartedActivity();
        assertEquals(BasketActivity.class.getName(), basket.getComponent().getClassName());
        // The queue travels in the bundle "queueBundle" under "queue", in tap order.
        ArrayList<?> queue = (ArrayList<?>) basket.getBundleExtra("queueBundle").getSerializable("queue");
        assertEquals(Arrays.asList("Whole milk 1 l", "Edam cheese"),
                Arrays.asList(((DiscountProduct) queue.get(0)).name, ((DiscountProduct) queue.get(1)).name));
    }

    @Test
    public void aQueueStillHeldWhenTheListClosesIsSavedToTheBasket()
    {
        // A stored overline list longer than the products is discarded at the start with them.
        Driver.savedSetup(1, 2, 8);
        Driver.context().getSharedPreferences(UserSettings.SHAREDPREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(UserSettings.pref_savedDiscountProductOverlines, "[{\"isOverlined\":true}]").commit();
        ActivityController<DiscountsActivity> controller = Driver.openDiscounts();
        // Row 4 is Bananas; tapping it twice queues it twice.
        tap(controller.get(), 4);
        tap(controller.get(), 4);
        // Destroying the list saves the queue into UserSettings: one entry with count 2.
        controller.pause().stop().destroy();

        assertEquals(1, UserSettings.SavedDiscountProducts.size());
        assertEquals("Bananas", UserSettings.SavedDiscountProducts.get(0).name);
        assertEquals(Integer.valueOf(2), UserSettings.SavedDiscountProductCounts.get(0));
        assertTrue(Driver.context().getSharedPreferences(UserSettings.SHAREDPREFS_NAME, Context.MODE_PRIVATE)
                .getString(UserSettings.pref_savedDiscountProducts, "").contains("Bananas"));
        // Reloading from preferences gives back the saved Bananas.
        assertEquals("Bananas", UserSettings.loadDiscountProductsSettings().get(0).name);
    }
}
