package com.valrano.shopbaloo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrano.shopbaloo.activities.splashscreen.SplashActivity;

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

    /** Lets pending work settle: idles for a short while. */
    public static void settle()
    {
        final long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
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
