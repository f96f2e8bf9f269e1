/*
 * Robolectric tests of the splash tutorial screen: continuing stays blocked until the terms
 * checkbox is ticked, a second start after ticking don't-show-again goes straight to the
 * discounts, and the terms title opens the disclaimer screen, whose back button closes only that
 * screen.
 */
package com.valrano.shopbaloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.valrano.shopbaloo.activities.disclaimer.DisclaimerActivity;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.activities.splashscreen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest
{
    @Test
    public void continueWorksOnlyOnceTheTermsAreAccepted()
    {
        SplashActivity splash = Driver.startApp().get();
        View button = splash.findViewById(R.id.tutorial_center_continue_button);
        View logo = splash.findViewById(R.id.tutorial_center_continue_logo);

        // Clicking both the button and the logo before the terms are ticked must leave the button
        // disabled and start no activity.
        button.performClick();
        logo.performClick();
        assertFalse(button.isEnabled());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // One click ticks the terms checkbox, which enables the button.
        splash.findViewById(R.id.termsAcceptedCheckBox).performClick();
        assertTrue(button.isEnabled());
        // The logo, not the button, is clicked here, so the logo alone also continues once the
        // terms are ticked.
        logo.performClick();
        Driver.next(splash, DiscountsActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dontShowAgainIsSavedAndTheNextStartOpensTheDiscounts()
    {
        SplashActivity splash = Driver.startApp().get();
        splash.findViewById(R.id.dontshowtutorial).performClick();
        splash.findViewById(R.id.termsAcceptedCheckBox).performClick();
        splash.findViewById(R.id.tutorial_center_continue_button).performClick();
        Driver.next(splash, DiscountsActivity.class);

        // On the second start the splash finishes with the pager still at its first page, 0, and
        // the discounts screen is started without any clicks.
        SplashActivity second = Driver.startApp().get();
        assertEquals(0, second.mPager.getCurrentItem());
        assertTrue(second.isFinishing());
        Driver.next(second, DiscountsActivity.class);
    }

    @Test
    public void theTermsTextOpensTheTermsScreenWhoseBackButtonReturns()
    {
        SplashActivity splash = Driver.startApp().get();
        // This clicks the checkbox's title text, not the checkbox.
        splash.findViewById(R.id.tutorial_AcceptTerms_CheckBox_Title).performClick();
        DisclaimerActivity terms = Driver.next(splash, DisclaimerActivity.class).get();

        terms.findViewById(R.id.disclaimer_goback).performClick();
        assertTrue(terms.isFinishing());
        // The back button finishes only the disclaimer and leaves the splash running.
        assertFalse(splash.isFinishing());
    }
}
