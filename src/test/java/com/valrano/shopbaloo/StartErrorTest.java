package com.valrano.shopbaloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valrano.shopbaloo.activities.splashscreen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartErrorTest
{
    @Test
    public void withoutServerTheErrorDialogShowsAndItsDismissalFinishesTheApp()
    {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Driver.idleUntil(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = org.robolectric.Shadows.shadowOf(dialog);
        assertEquals("Something went wrong", shadow.getTitle().toString());
        assertEquals("No internet connection", shadow.getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.idleUntil(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return true;
            }
        });
        assertTrue(controller.get().isFinishing());
    }
}
