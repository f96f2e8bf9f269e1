/*
 * Tests of the basket screen under Robolectric, each reached from the discount list of saved
 * stores 1, 2 and 8. basket() opens that list through DiscountListTest.open, taps discount rows
 * and presses the basket button. The other helpers then drive the search box and the rows, and
 * read the adapter's filtered items back as strings. The static discountsBelow keeps the list's
 * controller, so a test can later deliver the basket's return intent to that same instance.
 * Background work is waited for through Driver's looper helpers, and server-side effects through
 * the ShopServer click counters.
 */
package com.valrano.shopbaloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.valrano.shopbaloo.activities.basket.BasketActivity;
import com.valrano.shopbaloo.activities.basket.listview.BasketAdListItem;
import com.valrano.shopbaloo.activities.basket.listview.BasketDiscountListItem;
import com.valrano.shopbaloo.activities.basket.listview.BasketGenericListItem;
import com.valrano.shopbaloo.activities.basket.searchview.AutoCompleteItem;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.listviewadapter.HeaderListItem;
import com.valrano.shopbaloo.listviewadapter.ListItem;
import com.valrano.shopbaloo.models.GenericProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ShopServer;

/** The basket, opened from the discount list of saved stores 1, 2 and 8. */
@RunWith(RobolectricTestRunner.class)
public class BasketTest
{
    /** The discount list under the basket. */
    static ActivityController<DiscountsActivity> discountsBelow;

    /** Taps these rows of the discount list of stores 1, 2 and 8, then opens the basket. */
    static ActivityController<BasketActivity> basket(int... rows)
    {
        // Saves the Helsinki setup and starts the app. Because of the setup, the splash goes
        // straight to the discount list, whose rows are Kamppi header 0, Whole milk 1, Edam cheese
        // 2, Kallio header 3, Bananas 4, Oat drink 5, Pasila header 6 and Edam cheese 7.
        discountsBelow = DiscountListTest.open();
        DiscountsActivity discounts = discountsBelow.get();
        for (int row : rows)
        {
            // Positions count header rows. Tapping the same row twice queues the product twice,
            // which the basket shows as one item with count 2.
            DiscountListTest.tap(discounts, row);
        }
        discounts.findViewById(R.id.discounts_MenuBasketImageButton).performClick();
        // Driver.next fails the test unless BasketActivity was the last activity started, then
        // builds it from that intent so the queued products arrive with it.
        ActivityController<BasketActivity> basket = Driver.next(discounts, BasketActivity.class);
        // Leaves the list stopped, as an activity under another is. The restart in
        // theDiscountButtonOpensTheListFilteredByTheItemsName depends on this state.
        discountsBelow.pause().stop();
        Driver.settle();
        return basket;
    }

    /** The basket as shown: headers, items with their counts, struck ones marked with ~. */
    static List<String> shown(BasketActivity basket)
    {
        // Renders each row as its class shows it. Discount items are indented two spaces under
        // their store header and get "~" after the indent when deleted; generic and ad items are
        // not indented. For example, a struck Bananas with count 1 reads "  ~Bananas x1". Any
        // other item type is cast to BasketAdListItem.
        List<String> rows = new ArrayList<>();
        for (ListItem item : basket.basketAdapter.filteredItems)
        {
            if (item instanceof HeaderListItem)
            {
                rows.add(((HeaderListItem) item).title);
            }
            else if (item instanceof BasketDiscountListItem)
            {
                BasketDiscountListItem discount = (BasketDiscountListItem) item;
                rows.add((discount.isMarkedDeleted ? "  ~" : "  ") + discount.discountProduct.name + " x" + discount.itemCount);
            }
            else if (item instanceof BasketGenericListItem)
            {
                BasketGenericListItem generic = (BasketGenericListItem) item;
                rows.add((generic.isMarkedOverlined ? "~" : "") + generic.genericProduct.name + " x" + generic.itemCount);
            }
            else
            {
                BasketAdListItem ad = (BasketAdListItem) item;
                rows.add((ad.isMarkedDeleted ? "~" : "") + ad.adProduct.name + " x" + ad.itemCount);
            }
        }
        return rows;
    }

    static AutoCompleteTextView search(BasketActivity basket, final String text)
    {
        final AutoCompleteTextView search = (AutoCompleteTextView) basket.findViewById(R.id.basket_Search_AutoCompleteTextView);
        // Below three characters no suggestions are expected, and untilChanged would fail with
        // "timed out" if the adapter never reported a change. So short text is set without
        // waiting.
        if (text.length() < 3)
        {
            search.setText(text);
        }
        else
        {
            // From three characters on, the suggestions are filtered asynchronously, so the text
            // is set inside untilChanged and the call returns only after the adapter has
            // published.
            Driver.untilChanged(search.getAdapter(), () -> search.setText(text));
        }
        return search;
    }

    static List<String> offered(AutoCompleteTextView search)
    {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < search.getAdapter().getCount(); i++)
        {
            // Reads titles through toString. When the input is not an exact match, entry 0 is the
            // typed text itself, offered as a new product.
            titles.add(search.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    static void pick(AutoCompleteTextView search, int position)
    {
        // Clicks the row view that the adapter builds, so the handler attached in getView does the
        // adding.
        search.getAdapter().getView(position, null, (ViewGroup) search.getParent()).performClick();
    }

    static void enter(AutoCompleteTextView search)
    {
        // Only a key-down Enter is sent; each one adds the typed text once more. Twelve presses on
        // "Rice" give "12 Rice".
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps basket row n with a view bound by the basket's own adapter, and returns that view. */
    static View tap(BasketActivity basket, int position)
    {
        ListView list = (ListView) basket.findViewById(R.id.basket_ListView);
        View row = Driver.row(list, position);
        // Returns the row view so that a test can then press that row's own delete icon.
        list.performItemClick(row, position, 0);
        return row;
    }

    static int visibility(Activity activity, int id)
    {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void tappedDiscountsArriveUnderTheirStoresCounted()
    {
        // Row 1 tapped twice gives milk x2. The Edam cheese rows 2 and 7 belong to different
        // stores, so each stays x1 under its own header.
        BasketActivity basket = basket(1, 2, 1, 7).get();

        assertEquals(Arrays.asList("FreshMart Kamppi", "  Whole milk 1 l x2", "  Edam cheese x1", "FreshMart Pasila", "  Edam cheese x1"), shown(basket));
        // The add-product hint is hidden as soon as the basket holds anything.
        assertEquals(View.INVISIBLE, visibility(basket, R.id.basket_AlertAddProduct));
    }

    @Test
    public void searchOffersRunningAdsAndGenericProductsAndAddsThePick()
    {
        final ShopServer server = Driver.server();
        final int adClicks = server.clicks("adproductclicks", 1);
        BasketActivity basket = basket().get();
        assertEquals(View.VISIBLE, visibility(basket, R.id.basket_AlertAddProduct));

        // Two letters produce no suggestions at all.
        assertEquals(0, search(basket, "mi").getAdapter().getCount());
        // The ad matches through its linked generic product; the typed text comes first.
        AutoCompleteTextView search = search(basket, "mil");
        assertEquals(Arrays.asList("mil", "Meadow Organic Drink", "Milk"), offered(search));
        // Entry 1 is the ad, and it carries a loaded icon.
        assertTrue(((AutoCompleteItem) search.getAdapter().getItem(1)).iconBitmap != null);
        // The ended ad is left out, and an exact match offers no typed product.
        assertEquals(Arrays.asList("Cheese"), offered(search(basket, "cheese")));
        // An ad whose name starts with the input ranks before one that only contains it.
        assertEquals(Arrays.asList("organic", "Organic Oats", "Meadow Organic Drink"), offered(search(basket, "organic")));

        search = search(basket, "mil");
        // Picking the ad twice gives one item with count 2, and each pick is reported as an ad
        // click.
        pick(search, 1);
        pick(search, 1);
        enter(search);
        // The reports are sent off the main thread, so this idles until the counter has risen by
        // two. The Enter above adds the typed "mil", which is shown first.
        Driver.idleUntil(() -> server.clicks("adproductclicks", 1) == adClicks + 2);
        assertEquals(Arrays.asList("mil x1", "Meadow Organic Drink x2"), shown(basket));
        assertEquals(View.INVISIBLE, visibility(basket, R.id.basket_AlertAddProduct));
    }

    @Test
    public void aTapStrikesAnItemThroughAndBackAndAStruckItemCanBeDeleted()
    {
        BasketActivity basket = basket(1, 4).get();
        // The first tap strikes Bananas and the second un-strikes it; row 3 is Bananas under the
        // Kallio header at 2.
        tap(basket, 3);
        tap(basket, 3);
        assertEquals("  Bananas x1", shown(basket).get(3));
        View row = tap(basket, 3);
        assertEquals("  ~Bananas x1", shown(basket).get(3));

        // Deleting the struck item also drops the Kallio header, which has nothing left to show.
        row.findViewById(R.id.basketIconItemDelete).performClick();
        assertEquals("Removed from the basket", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("FreshMart Kamppi", "  Whole milk 1 l x1"), shown(basket));
    }

    @Test
    public void clearAllAsksFirstAndAnEmptyBasketSaysSo()
    {
        BasketActivity basket = basket(1).get();
        basket.findViewById(R.id.basket_ClearAllButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to clear all items?", shadowOf(ask).getMessage().toString());
        // Cancelling the question leaves both rows, the header and milk.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Driver.settle();
        assertEquals(2, shown(basket).size());

        basket.findViewById(R.id.basket_ClearAllButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.settle();
        assertEquals(0, shown(basket).size());
        assertEquals(View.VISIBLE, visibility(basket, R.id.basket_AlertAddProduct));

        // With the basket empty, no question is asked and only a toast appears.
        basket.findViewById(R.id.basket_ClearAllButton).performClick();
        assertEquals("Your basket is empty", ShadowToast.getTextOfLatestToast());
        // Cleared so that the share check below cannot pass on the toast from the clear button.
        ShadowToast.reset();
        basket.findViewById(R.id.basket_ShareButton).performClick();
        assertEquals("Your basket is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(basket).getNextStartedActivity());
    }

    @Test
    public void remainingHidesStruckItemsAndTheBasketSurvivesARestart()
    {
        // Basket: Kamppi milk x1 and Kallio Bananas x2. Adding Rice puts it first, at row 0, which
        // shifts Bananas to row 4.
        ActivityController<BasketActivity> controller = basket(1, 4, 4);
        final BasketActivity basket = controller.get();
        enter(search(basket, "Rice"));
        tap(basket, 4);
        // The Remaining toggle refilters the adapter, so the click is made inside untilChanged.
        Driver.untilChanged(basket.basketAdapter, () -> basket.findViewById(R.id.basket_RemainingToggleButton).performClick());
        // Kallio's only item is struck, so its header goes too.
        assertEquals(Arrays.asList("Rice x1", "FreshMart Kamppi", "  Whole milk 1 l x1"), shown(basket));
        // The second basket() starts a new app run, so whatever the asserts below see was carried
        // over from this one, including the toggle state.
        controller.pause().stop();

        final BasketActivity again = basket().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.basket_RemainingToggleButton)).isChecked());
        Driver.untilChanged(again.basketAdapter, () -> again.findViewById(R.id.basket_AllToggleButton).performClick());
        // Switching back to All shows the struck Bananas and its header again.
        assertEquals(Arrays.asList("Rice x1", "FreshMart Kamppi", "  Whole milk 1 l x1", "CornerShop Kallio", "  ~Bananas x2"), shown(again));
    }

    @Test
    public void theDiscountButtonOpensTheListFilteredByTheItemsName()
    {
        BasketActivity basket = basket().get();
        AutoCompleteTextView search = search(basket, "Milk");
        // Entry 1 here is the catalogue product Milk, with no typed entry, since "Milk" matches it
        // exactly.
        pick(search, 1);
        ListView list = (ListView) basket.findViewById(R.id.basket_ListView);
        Driver.row(list, 0).findViewById(R.id.basketIconItemDiscountImageButton).performClick();
        // The basket finishes instead of stacking a second discount list on top.
        assertTrue(basket.isFinishing());

        // The flags bring back the discount list under the basket, with the new intent.
        Intent back = shadowOf(basket).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Delivers the intent to the stopped instance saved by basket(), as CLEAR_TOP with
        // SINGLE_TOP does on a device.
        DiscountsActivity discounts = discountsBelow.newIntent(back).restart().start().resume().get();
        Driver.waitForList(discounts);
        // The same rows as the keyword "milk" gives in DiscountListTest.
        assertEquals(Arrays.asList("FreshMart Kamppi", "  Whole milk 1 l", "CornerShop Kallio", "  Oat drink"), Driver.list(discounts));
    }

    @Test
    public void shareOffersMailSmsAndTheAppsWithTheBasketAsAlignedText()
    {
        // Kamppi Whole milk x1 and Pasila Edam cheese x1.
        BasketActivity basket = basket(1, 7).get();
        AutoCompleteTextView search = search(basket, "Rice");
        for (int i = 0; i < 12; i++)
        {
            enter(search);
        }
        basket.findViewById(R.id.basket_ShareButton).performClick();

        Intent chooser = shadowOf(basket).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("My shopping list\n", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Typed products come first and have no indent. Each store block follows after a blank
        // line, with its items indented and the count before the name.
        String text = "12 Rice\n\nFreshMart Kamppi\n  1 Whole milk 1 l\n\nFreshMart Pasila\n  1 Edam cheese\n";
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
        Intent sms = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("sms:", sms.getDataString());
        // The SMS body is the subject followed by two more newlines, then the same text as the
        // mail.
        assertEquals("My shopping list\n\n\n" + text, sms.getStringExtra("sms_body"));
    }

    @Test
    public void theCountStopsAtOneHundred()
    {
        BasketActivity basket = basket().get();
        AutoCompleteTextView search = search(basket, "Rice");
        for (int i = 0; i < 101; i++)
        {
            enter(search);
        }
        // The 101st Enter does not raise the count past 100.
        assertEquals(Arrays.asList("Rice x100"), shown(basket));
    }

    @Test
    public void aTypedProductJoinsAnEarlierTypedOneByNameInAnyCaseButNeverOneWithAnId()
    {
        BasketActivity basket = basket().get();
        pick(search(basket, "Milk"), 1);
        enter(search(basket, "oat MILK"));
        enter(search(basket, "OAT milk"));
        // A typed "milk" without an id does not join the catalogue Milk, which has one. The two
        // "oat" entries merge and keep the first spelling.
        basket.basketAdapter.addGenericProductItem(new GenericProduct(-1, "milk", -1), true);

        assertEquals(Arrays.asList("Milk x1", "oat MILK x2", "milk x1"), shown(basket));
    }

    @Test
    public void savedListsOfUnequalLengthAreDroppedOnLoad()
    {
        // Three products but one count, so the lists do not line up and all of them are dropped.
        // These keys survive basket(), because savedSetup only puts its own keys.
        Driver.context().getSharedPreferences(UserSettings.SHAREDPREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(UserSettings.pref_savedGenericProducts, "[{\"id\":-1,\"name\":\"Rice\",\"categoryid\":-1},{\"id\":5,\"name\":\"Bread\",\"categoryid\":3}]")
                .putString(UserSettings.pref_savedGenericProductCounts, "[{\"count\":2}]")
                .putString(UserSettings.pref_savedGenericProductOverlines, "[{\"isOverlined\":false},{\"isOverlined\":true}]")
                .commit();

        assertEquals(0, shown(basket().get()).size());
    }
}
