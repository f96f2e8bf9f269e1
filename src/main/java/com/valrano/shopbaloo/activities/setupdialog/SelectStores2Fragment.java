/*
 * Lets the user pick up to five stores in one city, inside a dialog without a title bar. The
 * fragment downloads the city's stores through AsyncAPI and shows them as a checkbox list that can
 * be searched by name. Stores whose ids match UserSettings.SavedStores start checked. Each check
 * or uncheck updates selectedStores, the "(n/5)" title and the finish button. At five picks, every
 * unchecked row is disabled. The finish button calls SetupDialog.Close, which reads the static
 * city2 and this instance's selectedStores to save them. The adapter, the store list and city2 are
 * static, so every instance of this fragment shares them.
 */
package com.valrano.shopbaloo.activities.setupdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.JSONConversion;
import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.models.City;
import com.valrano.shopbaloo.models.Store;
import com.valrano.shopbaloo.restapi.AsyncAPI;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public class SelectStores2Fragment extends DialogFragment {
	/**
	 * Set by the one-argument constructor and read by SetupDialog when saving. While it is null,
	 * LoadStores and SetupPage do nothing useful.
	 */
	public static City city2 = null;

	/**
	 * Stores currently checked. selectStore's contains check keeps each store in it at most once.
	 */
	public ArrayList<Store> selectedStores;

	/**
	 * Upper limit on picks. Reaching it disables every unchecked row.
	 */
	private static final int maxStoreCount = 5;

	/**
	 * Built in onCreateView. updateTitle puts the count between the two parts, so two picks give
	 * "<label><city> (" + 2 + "/5)".
	 */
	private static String titleStart = "";
	private static String titleEnd = "";

	/**
	 * Replaced with a new adapter and list on each successful download, and shared by all
	 * instances.
	 */
	private static CustomListViewAdapter dataAdapter = null;
	private static ArrayList<Store> storeList = new ArrayList<Store>();

	View thisFragment;
	int fragNum;

	public SelectStores2Fragment() {
		selectedStores = new ArrayList<Store>();
	}

	/**
	 * Stores the city statically, so the value stays in place if the framework later recreates the
	 * fragment through the no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public SelectStores2Fragment(City mCity2) {
		city2 = mCity2;

		selectedStores = new ArrayList<Store>();
	}

	/**
	 * Only a store not already in the list is added; only then are the title and the finish button
	 * refreshed.
	 */
	private void selectStore(Store store) {
		if (!selectedStores.contains(store)) {
			selectedStores.add(store);
			updateTitle();
			toggleContinueButton();
		}
	}

	private void unselectStore(Store store) {
		if (selectedStores.contains(store)) {
			selectedStores.remove(store);
			updateTitle();
			toggleContinueButton();
		}
	}

	private ArrayList<Store> getSelectedStores(Store nonSelectedStore) {
		return selectedStores;
	}

	/**
	 * Needs thisFragment to be inflated, so it can only run from onCreateView onward.
	 */
	private void updateTitle() {
		TextView header = (TextView) thisFragment
				.findViewById(R.id.titleTextView);

		header.setText(titleStart + selectedStores.size() + titleEnd);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Falls back to 1 when no arguments bundle was supplied.
		fragNum = getArguments() != null ? getArguments().getInt("val") : 1;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		thisFragment = inflater.inflate(R.layout.fragment_select_stores,
				container, false);

		titleStart = getResources().getString(
				R.string.setupdialog_selectstores_selectstoresfortown)
				+ city2 + " (";
		titleEnd = "/" + maxStoreCount + ")";

		// Shows the current count, for example "(0/5)" before anything is picked.
		updateTitle();

		// The download is asynchronous, so SetupPage runs first and disables the button. Saved
		// stores selected after the download then re-enable it through toggleContinueButton.
		LoadStores(thisFragment);

		SetupPage();

		return thisFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// The title feature must be requested before the dialog gets content. The title is shown
		// in titleTextView instead.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onDismiss(final DialogInterface dialog) {

		super.onDismiss(dialog);

		// Clearing the static reference makes SetupDialog skip this fragment when it next saves
		// and dismisses.
		SetupDialog.selectStores2Fragment = null; 
	}
	
	/**
	 * Skips the download when selections already exist, for example when the view is recreated, or
	 * when no city is set.
	 */
	private void LoadStores(final View fragment) {
		if (selectedStores.size() > 0)
			return;

		if (city2 == null)
			return;

		toggleDownloadingMessage(fragment, true);
		toggleNoStoresFoundMessage(fragment, false);

		AsyncAPI.selectStoreByCityID(city2.id, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				try {
					// Decodes the body as UTF-8 JSON, then fills the list. The "no stores" message
					// appears only for an empty result. If any step throws, the exception is only
					// logged and the downloading message stays as it was.
					JSONArray jArray = new JSONArray(new String(response,
							"UTF-8"));
					storeList = JSONConversion.fromJson(Store.class, jArray);
					populateStores();
					toggleDownloadingMessage(fragment, false);
					toggleNoStoresFoundMessage(fragment,
							storeList.size() == 0 ? true : false);

				} catch (Exception e) {
					Log.e("Exception", e.getLocalizedMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				toggleDownloadingMessage(fragment, false);
				// On failure both messages are hidden and only a toast is shown, unless the dialog
				// is already dismissed.
				toggleNoStoresFoundMessage(fragment, false);
				// getString needs the fragment to be attached to an activity.
				if (isAdded())
					CenterToast
							.show(getActivity(),
									getString(R.string.setupdialog_selectstores_download_failed),
									Toast.LENGTH_LONG);
				Log.e("Exception", "SelectStoreByCityID: ON FAILURE!");
			}
		});
	}

	/**
	 * Labels the button as the finish action and leaves it disabled until a store is picked. A
	 * missing city is only logged.
	 */
	private void SetupPage() {
		try {
			if (city2 == null) {
				throw new Exception("Invalid case!");
			} else {
				try {
					Button continueButton = (Button) thisFragment
							.findViewById(R.id.store1ContinueButton);

					String finishTitle = getResources().getString(
							R.string.setupdialog_selectstores_finish);

					continueButton.setText(finishTitle);

					continueButton.setEnabled(false);
					continueButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onClickFinish();
						}
					});
				} catch (Exception e) {
					Log.e("SelectStore2:", e.getLocalizedMessage());
				}
			}
		} catch (Exception e) {
			Log.e("Invalid case!", e.getLocalizedMessage());
		}

	}

	/**
	 * Close saves the picks of both store fragments and then dismisses the dialogs. The
	 * application context is passed.
	 */
	private void onClickFinish() {
		SetupDialog.Close(getActivity().getApplicationContext());
	}

	/**
	 * Changes only unchecked stores, across the full unfiltered list, so checked stores stay
	 * clickable and can be unchecked.
	 */
	private void toggleSelectionEnability(boolean value) {
		for (Store store : dataAdapter.originalStoreList)
			if (!store.listIsSelected)
				store.listIsEnabled = value;

		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * Enabled as soon as at least one store is selected.
	 */
	private void toggleContinueButton() {
		Button continueButton = (Button) thisFragment
				.findViewById(R.id.store1ContinueButton);

		continueButton.setEnabled(selectedStores.size() >= 1);
	}

	private void SaveSelections() {
		try {
			if (city2 == null || selectedStores.size() <= 0) {
				throw new Exception("Invalid selections!");
			}

			UserSettings.SavedCities.add(city2);
			for (Store store : selectedStores)
				UserSettings.SavedStores.add(store);
		} catch (Exception e) {
			Log.e("Invalid selections!", e.getLocalizedMessage());
		}
	}
	
	/**
	 * GONE also removes the view from the layout, unlike INVISIBLE.
	 */
	private void toggleDownloadingMessage(View view, boolean value) {
		TextView downloading = (TextView) view
				.findViewById(R.id.downloadingStoresMessage);

		if (value)
			downloading.setVisibility(View.VISIBLE);
		else
			downloading.setVisibility(View.GONE);
	}

	private void toggleNoStoresFoundMessage(View view, boolean value) {
		TextView noStoresFound = (TextView) view
				.findViewById(R.id.noStoresFoundMessage);

		if (value)
			noStoresFound.setVisibility(View.VISIBLE);
		else
			noStoresFound.setVisibility(View.GONE);
	}

	/**
	 * filteredStoreList starts empty, so the list shows no rows until a filter publishes results.
	 * The filter(null) call below fills it after the saved stores have been marked.
	 */
	private void populateStores() {
		ListView listView = (ListView) thisFragment.findViewById(R.id.listView1);

		EditText searchInput = (EditText) thisFragment
				.findViewById(R.id.searchInput);

		// create an adapter from the downloaded store list
		dataAdapter = new CustomListViewAdapter(getActivity(),
				R.layout.store_info, storeList);

		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);

		SelectSavedStores();

		// an empty filter shows all stores
		dataAdapter.getFilter().filter(null);

		TextWatcher textWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Each keystroke re-filters. Filter does the matching off the UI thread and
				// publishes the results on it.
				dataAdapter.getFilter().filter(cs);
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		};
		searchInput.addTextChangedListener(textWatcher);
	}

	/**
	 * Matches by id. Each matched saved entry is removed from a copy, so it can select at most one
	 * list store. After a match, continue outerloop moves on to the next list store. Example:
	 * saved ids {3,7} and list ids [7,3,9] select 7 and then 3. The count is 2, below 5, so all
	 * rows stay enabled. Saved stores from another city match nothing here.
	 */
	private void SelectSavedStores() {
		if (UserSettings.SavedStores.size() > 0) {
			ArrayList<Store> savedStoresLoop = new ArrayList<Store>();
			savedStoresLoop.addAll(UserSettings.SavedStores);

			int selectedStoreCount = 0;
			outerloop: for (int j = 0; j < dataAdapter.originalStoreList.size(); j++) {
				Store listStore = dataAdapter.originalStoreList.get(j);

				for (int i = 0; i < savedStoresLoop.size(); i++) {
					Store savedStore = savedStoresLoop.get(i);
					if (listStore.id == savedStore.id) {
						listStore.listIsSelected = true;

						selectStore(listStore);
						selectedStoreCount++;

						savedStoresLoop.remove(savedStore);
						i--;

						continue outerloop;
					}
				}
			}

			if (selectedStoreCount >= maxStoreCount)
				toggleSelectionEnability(false);

			dataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows come from filteredStoreList through getCount, getItem and getView, not from the list
	 * passed to the superclass. Filtering always starts from originalStoreList.
	 */
	private class CustomListViewAdapter extends ArrayAdapter<Store> implements
			Filterable {
		public class ViewHolder {
			TextView code;
			CheckBox name;
		}

		/**
		 * Holds the same Store objects as the downloaded list, so selection and enabled flags set
		 * here show in every filtered view.
		 */
		private ArrayList<Store> originalStoreList = new ArrayList<Store>();
		private ArrayList<Store> filteredStoreList;
		private Filter mFilter;

		public CustomListViewAdapter(Context context, int textViewResourceId,
				ArrayList<Store> mStoreList) {
			super(context, textViewResourceId, mStoreList);
			originalStoreList.addAll(mStoreList);
			filteredStoreList = new ArrayList<Store>();
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			Log.v("ConvertView", String.valueOf(position));

			final ViewHolder holder;

			// The click listener is attached once per inflated row. It reads the store from the
			// checkbox tag on each click, so a recycled row acts on whichever store it currently
			// shows.
			if (convertView == null) {

				LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = vi.inflate(R.layout.store_info, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView
						.findViewById(R.id.storeName);
				holder.name = (CheckBox) convertView
						.findViewById(R.id.storeSelectCheckBox);

				convertView.setTag(holder);

				holder.name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						Store store = (Store) cb.getTag();
						// Checking the fifth store disables the rest. Unchecking any store while
						// below the limit re-enables them.
						store.listIsSelected = cb.isChecked();

						if (store.listIsSelected) {
							selectStore(store);

							if (selectedStores.size() == maxStoreCount)
								toggleSelectionEnability(false);
						} else {
							unselectStore(store);

							if (selectedStores.size() < maxStoreCount)
								toggleSelectionEnability(true);
						}
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebinds the recycled row: the checkbox state and tag come from the store, and
			// enabled, clickable and focusable all follow listIsEnabled.
			Store store = filteredStoreList.get(position);
			holder.name.setText(store.name);
			holder.name.setChecked(store.listIsSelected);
			holder.name.setTag(store);
			holder.code.setText("");

			holder.name.setEnabled(store.listIsEnabled);
			holder.name.setClickable(store.listIsEnabled);
			holder.name.setFocusable(store.listIsEnabled);

			return convertView;
		}

		public int getCount() {
			return filteredStoreList.size();
		}

		public Store getItem(int position) {
			return filteredStoreList.get(position);
		}

		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new CustomStoreFilter();
			}
			return mFilter;
		}

		private class CustomStoreFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// A null or empty constraint yields a copy of the full list.
				if (constraint == null || constraint.length() == 0) {

					// No filter: return the whole list
					ArrayList<Store> list = new ArrayList<Store>(
							originalStoreList);
					results.values = list;
					results.count = list.size();
				} else {
					ArrayList<Store> newValues = new ArrayList<Store>();
					for (int i = 0; i < originalStoreList.size(); i++) {
						Store storeItem = originalStoreList.get(i);
						// Case-insensitive substring match on the name, so "mar" matches
						// "SuperMart".
						if (storeItem.name.toLowerCase().contains(
								constraint.toString().toLowerCase())) {
							newValues.add(storeItem);
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Replaces the shown rows and redraws the list.
				filteredStoreList = (ArrayList<Store>) results.values;
				notifyDataSetChanged();
			}
		}
	}
}
