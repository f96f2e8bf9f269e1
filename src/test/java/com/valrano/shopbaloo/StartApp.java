/*
 * Prints a text walkthrough of the app's start instead of asserting anything. Only create() runs
 * before the listener is added, so the progress view that joins the pager later is caught. The
 * rest of the lifecycle then runs until the pager reaches page 1 or an alert dialog appears. With
 * a dialog, the test prints its title, message and positive button, presses that button and
 * reports whether the activity is finishing. Otherwise it plays the tutorial's animations and
 * prints the tutorial's texts.
 */
package com.valrano.shopbaloo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.valrano.shopbaloo.activities.splashscreen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The README's start command: starts the server stand-in, launches SplashActivity under
 * Robolectric, the app's own classes doing the rest, and prints which screen or dialog shows and
 * its texts. Not a test: its name keeps the test command from running it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        Driver.server();
        // Only create() runs here, so the listener below is in place before start and resume begin
        // the sync.
        final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        final SplashActivity splash = controller.get();
        System.out.println("== Screen: Splash page; progress:");
        // The splash page's view joins the pager before its sync starts: watch its progress text.
        splash.mPager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
        {
            public void onChildViewAdded(View parent, View child)
            {
                TextView progress = (TextView) child.findViewById(R.id.progressText);
                if (progress != null)
                {
                    progress.addTextChangedListener(new TextWatcher()
                    {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        public void afterTextChanged(Editable text)
                        {
                            // Empty text, such as a cleared progress line, is not printed.
                            if (text.length() > 0)
                            {
                                System.out.println("  " + text);
                            }
                        }
                    });
                }
            }

            public void onChildViewRemoved(View parent, View child) { }
        });
        controller.start().resume().visible();
        // Either condition ends the splash stage: page 1 of the pager, or a dialog that stops the
        // start.
        Driver.idleUntil(() -> splash.mPager.getCurrentItem() == 1 || ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null)
        {
            System.out.println("== Dialog: " + shadowOf(dialog).getTitle());
            System.out.println(shadowOf(dialog).getMessage());
            System.out.println("[" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Driver.settle();
            System.out.println("== Dialog dismissed; app finished: " + splash.isFinishing());
        }
        else
        {
            View tutorial = splash.findViewById(R.id.fragment_tutorial);
            play(tutorial);
            print("Tutorial", tutorial);
        }
    }

    /** Runs the view animations under root for five seconds, as drawn frames would. */
    static void play(View root)
    {
        // 100 frames of 50 ms make the five seconds.
        for (int frame = 0; frame < 100; frame++)
        {
            // Idling the main looper moves the uptime clock forward, and the animation time read
            // on the next line follows that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            step(root, AnimationUtils.currentAnimationTimeMillis());
        }
    }

    private static void step(View view, long time)
    {
        Animation animation = view.getAnimation();
        // A frame's transformation starts and ends the animation, calling its listeners.
        if (animation != null && !animation.getTransformation(time, new Transformation()))
        {
            // getTransformation returns false once the animation has ended, so clearing it here
            // stops it from being stepped again.
            view.clearAnimation();
        }
        if (view instanceof ViewGroup)
        {
            // Every descendant is stepped with the same time, as in one drawn frame.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                step(((ViewGroup) view).getChildAt(i), time);
            }
        }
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
