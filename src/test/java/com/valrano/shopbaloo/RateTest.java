/*
 * Checks the rating prompt the discount list shows on some of its starts. Each start() builds a
 * new DiscountsActivity, waits for its list, and compares the latest alert dialog with the one
 * seen before the start, so only a new, showing dialog counts as a prompt. startsUntilPrompt
 * asserts that the starts before the last one show nothing. The tests then press the neutral,
 * negative or positive button and check which later starts still prompt.
 */
package com.valrano.shopbaloo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rating prompt, asked on every fifth start of the discount list until rated. */
@RunWith(RobolectricTestRunner.class)
public class RateTest
{
    /**
     * Reassigned on every start(), so after a prompt it holds the activity that showed it, which
     * is where the store intent is read.
     */
    private DiscountsActivity discounts;

    /** Starts the discount list again; returns the rating prompt it shows, or null. */
    private AlertDialog start()
    {
        // An older dialog that is still showing from an earlier start would otherwise be counted
        // again as a new prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        discounts = Robolectric.buildActivity(DiscountsActivity.class).setup().get();
        Driver.waitForList(discounts);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt == before || !prompt.isShowing())
        {
            return null;
        }
        assertEquals("Rate the app", shadowOf(prompt).getTitle().toString());
        return prompt;
    }

    /** The first start goes through the app's own start; count on from it. */
    private AlertDialog startsUntilPrompt(int starts)
    {
        // Runs starts minus one times: with 4, three starts must show nothing and the fourth
        // returns the prompt.
        for (int i = 1; i < starts; i++)
        {
            assertEquals(null, start());
        }
        return start();
    }

    @Test
    public void laterAsksAgainFiveStartsOnAndNoThanksEndsThePrompts()
    {
        Driver.savedSetup(1);
        discounts = Driver.openDiscounts().get();
        // openDiscounts is start one, so four more starts reach start five.
        AlertDialog prompt = startsUntilPrompt(4);
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Driver.settle();

        // Five starts after Later, the prompt returns on start ten.
        prompt = startsUntilPrompt(5);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Driver.settle();
        for (int i = 0; i < 5; i++)
        {
            assertEquals(null, start());
        }
    }

    @Test
    public void rateNowOpensTheStorePageAndEndsThePrompts()
    {
        Driver.savedSetup(1);
        discounts = Driver.openDiscounts().get();
        startsUntilPrompt(4).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.settle();

        Intent store = shadowOf(discounts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.valrano.shopbaloo", store.getDataString());
        for (int i = 0; i < 5; i++)
        {
            assertEquals(null, start());
        }
    }
}
