/*
 * Splash page that, each time it resumes, initialises the database and runs a chain of table
 * updates before deciding where to go. A TableBrandUpdater runs first and reports progress in
 * updateText. Its completion starts a TableUpdater over eight fixed table names, whose completion
 * binds the shared preferences used by UserSettings and Rate and then loads the settings. Once the
 * settings are loaded, the fragment either moves the host's pager to the tutorial page or opens
 * DiscountsActivity and finishes the host. Each step starts only from the previous step's
 * callback, so the order is fixed.
 */
package com.valrano.shopbaloo.activities.splashscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.activities.rate.Rate;
import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.tableupdater.TableBrandUpdater;
import com.valrano.shopbaloo.tableupdater.TableUpdater;

import java.util.ArrayList;

public class SplashFragment extends Fragment
{
    /**
     * Progress label handed to both updaters; it is set in onCreateView, which runs before
     * onResume starts them.
     */
    TextView updateText = null;

    private void onShown()
    {

    }

    private void onHide()
    {

    }

    /**
     * Stores val under the "val" argument key; nothing in this class reads that argument back.
     */
    public static SplashFragment init(int val)
    {
        SplashFragment fragi = new SplashFragment();
        // Supply val input as an argument.
        Bundle args = new Bundle();
        args.putInt("val", val);
        fragi.setArguments(args);
        return fragi;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View thisFragment = inflater.inflate(
                R.layout.fragment_splash, container, false);

        updateText = thisFragment.findViewById(R.id.progressText);

        return thisFragment;
    }

    @Override
    public void setUserVisibleHint(boolean visibility)
    {
        super.setUserVisibleHint(visibility);
        if (visibility) {
            onShown();
        }
        else {
            onHide();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        startUpdate();
    }


    private void startUpdate()
    {
        Database.Init(getActivity());

        // Captured as final so the nested callbacks can reach the pager and finish the host; the
        // cast requires the host to be a SplashActivity.
        final SplashActivity splashActivity = (SplashActivity)getActivity();
        new TableBrandUpdater(splashActivity, updateText, new TableBrandUpdater.OnUpdateComplete()
        {
            @Override
            public void onUpdateComplete()
            {
                // These eight table names are passed to TableUpdater in the order listed.
                ArrayList<String> table_list = new ArrayList<>();

                table_list.add("area");
                table_list.add("province");
                table_list.add("city");
                table_list.add("chain");
                table_list.add("category");
                table_list.add("genericproduct");
                table_list.add("adproduct");
                table_list.add("adproducts_genericproducts");


                TableUpdater tableUpdater = new TableUpdater(splashActivity, updateText, table_list, new TableUpdater.OnUpdateComplete()
                {
                    @Override
                    public void onUpdateComplete()
                    {
                        // A page left or rotated away meanwhile stops here; a recreated page
                        // runs the chain again from its own onResume.
                        if (!isAdded())
                        {
                            return;
                        }
                        // Bound before loadSettings is called, and Rate is given the same
                        // SharedPreferences instance.
                        UserSettings.sharedPreferences = getActivity().getApplication().getSharedPreferences("USERSETTINGS", Context.MODE_PRIVATE);
                        Rate.sharedPreferences = UserSettings.sharedPreferences;
                        UserSettings.loadSettings(new UserSettings.OnLoadComplete()
                        {
                            @Override
                            public void onLoadComplete()
                            {
                                // isAdded is checked again because the settings load reports back
                                // through its own callback, later than the check above.
                                if (!isAdded())
                                {
                                    return;
                                }
                                if (UserSettings.showTutorial)
                                {
                                    // The pager is left locked after moving to page 1, so the user
                                    // cannot swipe back to the splash page.
                                    splashActivity.mPager.setLocked(false);
                                    splashActivity.mPager.setCurrentItem(1, true);
                                    splashActivity.mPager.setLocked(true);
                                }
                                else
                                {
                                    // With the tutorial off, the discounts screen is started and
                                    // the host finished, so Back does not return to the splash.
                                    Intent myintent = new Intent(splashActivity, DiscountsActivity.class);
                                    startActivity(myintent);
                                    splashActivity.finish();
                                }
                            }
                        });
                    }
                });
                // Started only inside the brand updater's callback, so brands finish before any of
                // the eight tables begin.
                tableUpdater.execute();
            }
        }).execute();
    }
}
