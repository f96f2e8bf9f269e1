/*
 * Starts the app with the shared server stopped and checks the error dialog that the splash screen
 * shows. Pressing its positive button and letting the queued work run must finish the splash
 * activity. The server is restarted in finally, so the tests that run after this one still find it
 * running.
 */
package com.valrano.shopbaloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valrano.shopbaloo.activities.splashscreen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartErrorTest
{
    @Test
    public void withoutServerTheErrorDialogShowsAndItsDismissalFinishesTheApp() throws Exception
    {
        ShopServer server = Driver.server();
        server.stop();
        try
        {
            ActivityController<SplashActivity> controller = Driver.startApp();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Something went wrong", shadowOf(dialog).getTitle().toString());
            assertEquals("No internet connection", shadowOf(dialog).getMessage().toString());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Driver.settle();
            // Dismissing the error dialog finishes the splash activity, which ends the app.
            assertTrue(controller.get().isFinishing());
        }
        finally
        {
            // Restarted even when an assert fails, because the server is shared with the other
            // tests.
            server.start();
        }
    }
}
