package com.valrano.shopbaloo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.activities.discounts.listview.DiscountProductListItem;
import com.valrano.shopbaloo.activities.settings.SettingsActivity;
import com.valrano.shopbaloo.activities.setupdialog.SetupDialog;
import com.valrano.shopbaloo.activities.splashscreen.SplashActivity;
import com.valrano.shopbaloo.listviewadapter.HeaderListItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.ShopServer;

/**
 * Helpers for driving the app under Robolectric: AsyncTask work runs on real threads while its
 * results wait on the paused main looper.
 */
public final class Driver
{
    /**
     * Starts the server stand-in (once a run) and puts UserSettings' statics back as a new process
     * has them, since Robolectric keeps statics from one test to the next.
     */
    public static ShopServer server()
    {
        UserSettings.settingsNotOK = true;
        UserSettings.citiesOrStoresHaveChanged = false;
        UserSettings.someCityWasRemoved = false;
        UserSettings.someStoreHasMoved = false;
        UserSettings.someStoreWasRemoved = false;
        UserSettings.termsAccepted = false;
        UserSettings.showTutorial = true;
        UserSettings.SavedCities.clear();
        UserSettings.SavedStores.clear();
        SetupDialog.isOpen = false;
        SettingsActivity.readmeFragment = null;
        SettingsActivity.newsletterFragment = null;
        SettingsActivity.aboutFragment = null;
        try
        {
            return ShopServer.shared();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static Context context()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app and waits until the sync has led to the tutorial, another screen or a dialog. */
    public static ActivityController<SplashActivity> startApp()
    {
        server();
        final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> controller.get().mPager.getCurrentItem() == 1 || controller.get().isFinishing()
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        return controller;
    }

    /**
     * Saves what a finished setup leaves, the tutorial switched off: Helsinki (city 1) and these of
     * its stores, whose names and chains the start's check with the server puts right.
     */
    public static void savedSetup(int... storeIds)
    {
        SharedPreferences.Editor editor = context().getSharedPreferences(UserSettings.SHAREDPREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("SHOWTUTORIAL", false).putBoolean("TERMSACCEPTED", true)
                .putInt("CITY_0_ID", 1).putString("CITY_0_NAME", "Helsinki").putInt("CITY_0_PROVINCEID", 1);
        for (int i = 0; i < storeIds.length; i++)
        {
            editor.putInt("STORE_" + i + "_ID", storeIds[i]).putString("STORE_" + i + "_NAME", "store")
                    .putInt("STORE_" + i + "_CHAINID", 0).putInt("STORE_" + i + "_CITYID", 1);
        }
        editor.commit();
    }

    /** Starts the app with the tutorial switched off and waits for the discount list. */
    public static ActivityController<DiscountsActivity> openDiscounts()
    {
        ActivityController<SplashActivity> splash = startApp();
        ActivityController<DiscountsActivity> discounts = next(splash.get(), DiscountsActivity.class);
        waitForList(discounts.get());
        return discounts;
    }

    public static void waitForList(final DiscountsActivity discounts)
    {
        idleUntil(() -> discounts.findViewById(R.id.discounts_progressBarContainer).getVisibility() != View.VISIBLE);
        settle();
    }

    /** The discount list as shown: store headers, and their products indented. */
    public static List<String> list(DiscountsActivity discounts)
    {
        List<String> rows = new ArrayList<>();
        ListView listView = (ListView) discounts.findViewById(R.id.discountsListView);
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++)
        {
            Object item = listView.getAdapter().getItem(i);
            rows.add(item instanceof HeaderListItem ? ((HeaderListItem) item).title
                    : "  " + ((DiscountProductListItem) item).discountProduct.name);
        }
        return rows;
    }

    /** The row view of list position i, bound by the list's own adapter. */
    public static View row(ListView listView, int i)
    {
        return listView.getAdapter().getView(i, null, listView);
    }

    /** The activity that this one started last, built and resumed. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
        {
            fail("did not start " + type.getSimpleName() + ": " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Idles the main looper until the condition holds, for 30 s at most. */
    public static void idleUntil(Callable<Boolean> condition)
    {
        long end = System.currentTimeMillis() + 30000;
        try
        {
            while (System.currentTimeMillis() < end)
            {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                {
                    return;
                }
                Thread.sleep(10);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        fail("timed out");
    }

    /** Lets pending work settle: idles for half a second. */
    public static void settle()
    {
        final long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs the action, then idles until the adapter publishes new contents (a filter's results). */
    public static void untilChanged(Adapter adapter, Runnable action)
    {
        final boolean[] changed = { false };
        DataSetObserver observer = new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                changed[0] = true;
            }
        };
        adapter.registerDataSetObserver(observer);
        action.run();
        idleUntil(() -> changed[0]);
        adapter.unregisterDataSetObserver(observer);
    }

    /** The texts a person sees in a view tree; a button without text shows its description. */
    public static List<String> texts(View view)
    {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
        {
            return found;
        }
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0)
            {
                found.add(text.toString());
            }
        }
        else if (view instanceof ImageButton && view.getContentDescription() != null)
        {
            found.add("[" + view.getContentDescription() + "]");
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                found.addAll(texts(group.getChildAt(i)));
            }
        }
        return found;
    }
}
