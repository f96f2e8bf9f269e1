package com.valrano.shopbaloo.activities.splashscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrano.shopbaloo.R;

/**
 * Launcher. Its locked pager holds the splash page (0) and the tutorial page (1); SplashFragment
 * moves it on once the tables are updated.
 */
public class SplashActivity extends FragmentActivity
{
    public CustomViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pager);

        mPager = (CustomViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // The user can't swipe off the splash page.
        mPager.setLocked(true);
    }

    private static class PagerAdapter extends FragmentPagerAdapter
    {
        public PagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public Fragment getItem(int position)
        {
            return position == 0 ? SplashFragment.init(0) : TutorialFragment.init(1);
        }
    }
}
