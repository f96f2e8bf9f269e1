/*
 * A ViewPager whose page swiping can be switched off: while locked, both touch handlers return
 * false without consulting the pager, so drags never move pages, though setCurrentItem still
 * works.
 */
package com.valrano.shopbaloo.activities.splashscreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager
{

    /**
     * Starts unlocked, so the pager swipes normally until setLocked(true) is called.
     */
    private boolean isLocked = false;

    public void setLocked(boolean val)
    {
        isLocked = val;
    }

    public boolean getLocked()
    {
        return isLocked;
    }

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return !isLocked && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return !isLocked && super.onInterceptTouchEvent(event);
    }
}
