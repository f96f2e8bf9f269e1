/*
 * Drives the settings screen reached from the discount list's settings button and checks what each
 * of its buttons does. open() seeds two saved stores, opens the discount list, presses its
 * settings button and builds the SettingsActivity that click starts. click() presses a button,
 * lets the work it queued run, and looks up the fragment under the given tag. showing() counts a
 * fragment as on screen only when it is added and has a view. The mail and share buttons are
 * checked through the chooser intent they start, with chosen() unwrapping the intent the chooser
 * offers first.
 */
package com.valrano.shopbaloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.activities.settings.NewsletterFragment;
import com.valrano.shopbaloo.activities.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The settings screen, opened from the discount list of saved stores 1 and 2 of Helsinki. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    static SettingsActivity open()
    {
        Driver.savedSetup(1, 2);
        DiscountsActivity discounts = Driver.openDiscounts().get();
        discounts.findViewById(R.id.discounts_menu_settings).performClick();
        return Driver.next(discounts, SettingsActivity.class).get();
    }

    static Fragment click(SettingsActivity settings, int button, String tag)
    {
        settings.findViewById(button).performClick();
        // Settling first lets a fragment transaction committed by the click run before the tag
        // lookup; otherwise the lookup could still return null.
        Driver.settle();
        return settings.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static boolean showing(Fragment fragment)
    {
        // A null result covers a tag never added, and the view check covers a fragment that is no
        // longer laid out.
        return fragment != null && fragment.isAdded() && fragment.getView() != null;
    }

    /** The chooser started last, and the intent it offers first. */
    static Intent chosen(SettingsActivity settings)
    {
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries its target intent under EXTRA_INTENT, and that intent holds the mail
        // data the tests read.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void citiesAndStoresOpensTheSetupWithTheSavedOnesFilledIn()
    {
        SettingsActivity settings = open();
        final View cities = click(settings, R.id.settings_citiesAndStoresButton, "dialog").getView();
        // The cities page of the setup opens already filled with the saved city.
        assertEquals("Helsinki", ((TextView) cities.findViewById(R.id.townFirstAutoCompleteTextView)).getText().toString());
        // The continue button only becomes enabled after the city text is accepted, and that
        // happens after queued work runs, so the test waits instead of clicking at once.
        Driver.idleUntil(() -> cities.findViewById(R.id.continueButton).isEnabled());

        cities.findViewById(R.id.continueButton).performClick();
        Driver.idleUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("dialog2") != null);
        View stores = settings.getSupportFragmentManager().findFragmentByTag("dialog2").getView();
        final ListView list = (ListView) stores.findViewById(R.id.listView1);
        // The stores page fills its list after a download, so the rows are read only once any
        // exist.
        Driver.idleUntil(() -> list.getCount() > 0);
        // The count in the title shows the checked stores against the limit, here the two saved
        // ones.
        assertEquals("Choose stores in Helsinki (2/5)", ((TextView) stores.findViewById(R.id.titleTextView)).getText().toString());
        assertTrue(((CompoundButton) Driver.row(list, 0).findViewById(R.id.storeSelectCheckBox)).isChecked());
        assertTrue(((CompoundButton) Driver.row(list, 1).findViewById(R.id.storeSelectCheckBox)).isChecked());
    }

    @Test
    public void readmeNewsletterAndAboutShowOneAtATimeAndNeverTwice()
    {
        SettingsActivity settings = open();
        Fragment readme = click(settings, R.id.settings_readmeButton, "readme");
        assertTrue(showing(readme));
        assertTrue(Driver.texts(readme.getView()).contains("Basket: your shopping list."));
        // Pressing the same button again leaves the readme showing instead of toggling it off.
        assertTrue(showing(click(settings, R.id.settings_readmeButton, "readme")));

        Fragment about = click(settings, R.id.settings_aboutButton, "about");
        // Opening another page removes the one shown before, so at most one of the three is up at
        // a time.
        assertFalse(showing(readme));
        assertEquals("ShopBaloo\nVersion 1.0", ((TextView) about.getView().findViewById(R.id.about_software_information)).getText().toString());

        Fragment newsletter = click(settings, R.id.settings_newsletterButton, "newsletter");
        assertFalse(showing(about));
        assertTrue(showing(newsletter));
    }

    @Test
    public void theNewsletterBoxNeedsAValidAddressAndCheckingItStoresTheAddress()
    {
        SettingsActivity settings = open();
        View newsletter = click(settings, R.id.settings_newsletterButton, "newsletter").getView();
        TextView address = (TextView) newsletter.findViewById(R.id.newsletter_userEmail);
        CheckBox subscribe = (CheckBox) newsletter.findViewById(R.id.newsletter_sendMeNewsletterCheckBox);
        // With an empty address the box is disabled.
        assertFalse(subscribe.isEnabled());
        address.setText("me@example");
        // An address with no ending after the domain is still rejected.
        assertFalse(subscribe.isEnabled());
        address.setText("me@example.com");
        assertTrue(subscribe.isEnabled());

        subscribe.performClick();
        // Checking the box locks the address field, so the subscribed address cannot be edited.
        assertFalse(address.isEnabled());
        // The address is read from the preferences only after the newsletter page has been closed
        // by opening another page.
        click(settings, R.id.settings_aboutButton, "about");
        assertEquals("me@example.com", Driver.context().getSharedPreferences(UserSettings.SHAREDPREFS_NAME, Context.MODE_PRIVATE).getString("USEREMAIL", ""));

        newsletter = click(settings, R.id.settings_newsletterButton, "newsletter").getView();
        subscribe = (CheckBox) newsletter.findViewById(R.id.newsletter_sendMeNewsletterCheckBox);
        // Reopening the page restores the checked state and the address from what was stored.
        assertTrue(subscribe.isChecked());
        assertEquals("me@example.com", ((TextView) newsletter.findViewById(R.id.newsletter_userEmail)).getText().toString());

        // Unchecking and closing unsubscribes: the address is cleared.
        subscribe.performClick();
        click(settings, R.id.settings_aboutButton, "about");
        // The default is null here, so the assert passes only when the key holds an empty string,
        // not when it is missing.
        assertEquals("", Driver.context().getSharedPreferences(UserSettings.SHAREDPREFS_NAME, Context.MODE_PRIVATE).getString("USEREMAIL", null));
        newsletter = click(settings, R.id.settings_newsletterButton, "newsletter").getView();
        assertFalse(((CheckBox) newsletter.findViewById(R.id.newsletter_sendMeNewsletterCheckBox)).isChecked());
    }

    @Test
    public void tellAFriendOffersMailWithTheLinksAndSms()
    {
        SettingsActivity settings = open();
        settings.findViewById(R.id.settings_tellToFriendButton).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals("mailto:", mail.getDataString());
        assertEquals("Try this app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("I find my discounts with this app.\n\nAndroid: http://play.google.com/store/apps/details?id=com.valrano.shopbaloo"));
        // The SMS option is offered as the first extra initial intent next to the mail target.
        Intent sms = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Try this app\nI find my discounts"));
    }

    @Test
    public void feedbackMailsTheAddressWithTheVersions()
    {
        SettingsActivity settings = open();
        settings.findViewById(R.id.about_feedbackButton).performClick();

        // The body carries the SDK level and release of the running system, so the expected text
        // is built from Build at run time.
        assertEquals("mailto:feedback%40shopbaloo.example?subject=Feedback&body=\nAndroid: " + Build.VERSION.SDK_INT
                + " (" + Build.VERSION.RELEASE + ") - ShopBaloo: v1.0", chosen(settings).getData().toString());
    }

    @Test
    public void theRaffleAsksFirstThenMails()
    {
        SettingsActivity settings = open();
        settings.findViewById(R.id.settings_raffleButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Raffle", shadowOf(ask).getTitle().toString());
        // Nothing is started before the question is answered.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // Only the positive answer goes on to start the mail chooser.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.settle();
        assertEquals("mailto:raffle%40shopbaloo.example?subject=I%20take%20part%20in%20the%20raffle&body=Please count me in.",
                chosen(settings).getData().toString());
    }

    @Test
    public void backClosesTheScreen()
    {
        SettingsActivity settings = open();
        settings.findViewById(R.id.settings_menu_back_button).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anAddressNeedsANameADomainAndAnEndingOfTwoToFourLetters()
    {
        for (String good : Arrays.asList("me@example.com", "first.last-1@mail.example.info", "A_B@x.y.FI"))
        {
            // The value is passed as the assert message, so a failure names the address.
            assertTrue(good, NewsletterFragment.isEmailOK(good));
        }
        // Each entry breaks one rule: empty, no ending, no domain name, no local name, a
        // one-letter ending, a seven-letter ending, or a space.
        for (String bad : Arrays.asList("", "me@example", "me@.com", "@example.com", "me@example.c", "me@example.museum", "me @example.com"))
        {
            assertFalse(bad, NewsletterFragment.isEmailOK(bad));
        }
    }
}
