package com.valrano.shopbaloo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helpers for driving the app under Robolectric: AsyncTask work runs on real threads while its
 * results wait on the paused main looper.
 */
public final class Driver
{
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
