/*
 * Holds the setup dialog flow in static state. Start shows the city dialog and remembers the
 * activity. The store fragments are held in static fields, and each store fragment clears its own
 * field when dismissed. Close clears the saved cities and stores, then re-adds the city and picks
 * of each registered store fragment that has a city and at least one pick. It then saves,
 * dismisses the dialogs and refreshes a DiscountsActivity.
 */
package com.valrano.shopbaloo.activities.setupdialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.models.Store;

public final class SetupDialog {
	
	public static SelectCitiesFragment selectCities = null;
	public static SelectStores1Fragment selectStores1Fragment = null;
	public static SelectStores2Fragment selectStores2Fragment = null;
	public static FragmentActivity fragmentActivity = null;

	/**
	 * True from Start until Close is called.
	 */
	public static boolean isOpen = false;
	
	public static void Start(FragmentActivity mFragmentActivity) {
		isOpen = true;

		FragmentTransaction ft = mFragmentActivity
				.getSupportFragmentManager().beginTransaction();

		selectCities = new SelectCitiesFragment();
		selectCities.show(ft, "dialog");

		fragmentActivity = mFragmentActivity;
	}

	/**
	 * isOpen turns false at once, before the asynchronous clear and save finish.
	 */
	public static void Close(Context context) {		
		SaveCitiesAndStores(context);
		
		isOpen = false;
	}
	
	private static void SaveCitiesAndStores(Context context) {
		// Clearing first means only the live fragments' picks survive. The changed flag at the end
		// is set right after saveSettings is called, possibly before its callback runs.
		UserSettings.clearSavedCitiesAndStores(new UserSettings.OnLoadComplete() {
			@Override
			public void onLoadComplete() {
				if (selectStores1Fragment != null) {
					if (SelectStores1Fragment.city1 != null)
						if (selectStores1Fragment.selectedStores.size() > 0) {
							UserSettings.SavedCities
									.add(SelectStores1Fragment.city1);
							for (Store store : selectStores1Fragment.selectedStores)
								UserSettings.SavedStores.add(store);
						}
				}

				if (selectStores2Fragment != null) {
					if (SelectStores2Fragment.city2 != null)
						if (selectStores2Fragment.selectedStores.size() > 0) {
							UserSettings.SavedCities
									.add(SelectStores2Fragment.city2);
							for (Store store : selectStores2Fragment.selectedStores)
								UserSettings.SavedStores.add(store);
						}
				}

				UserSettings.saveSettings(new UserSettings.OnLoadComplete() {
					@Override
					public void onLoadComplete() {

						// Dismissing the second store fragment also clears its static field
						// through its onDismiss. The activity reference is dropped last.
						if (selectStores2Fragment != null)
							selectStores2Fragment.dismiss();

						if (selectStores1Fragment != null)
							selectStores1Fragment.dismiss();

						if (selectCities != null)
							selectCities.dismiss();

						if (fragmentActivity instanceof DiscountsActivity) {
							DiscountsActivity dActivity = (DiscountsActivity) fragmentActivity;

							dActivity.updateListView();
						}
						
						fragmentActivity = null;
					}
				});

				UserSettings.citiesOrStoresHaveChanged = true;
			}
		});
	}

}
