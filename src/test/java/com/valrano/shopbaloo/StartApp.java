package com.valrano.shopbaloo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.valrano.shopbaloo.activities.splashscreen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: launches SplashActivity under Robolectric, the app's own classes
 * doing the rest, and prints which screen or dialog shows and its texts. Not a test: its name
 * keeps the test command from running it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        print("Splash page", controller.get().getWindow().getDecorView());
        Driver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== Dialog: " + shadowOf(dialog).getTitle());
        System.out.println(shadowOf(dialog).getMessage());
        System.out.println("[" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.idleUntil(() -> true);
        System.out.println("== Dialog dismissed; app finished: " + controller.get().isFinishing());
    }

    static void print(String screen, View view)
    {
        System.out.println("== Screen: " + screen);
        for (String text : Driver.texts(view))
        {
            System.out.println(text);
        }
    }
}
