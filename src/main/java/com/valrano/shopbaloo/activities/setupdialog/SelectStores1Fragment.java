/*
 * Shows a dialog that lists the stores of city1 and lets the user check up to five of them, with a
 * search box that narrows the list by store name. The list is downloaded by city id when the view
 * is built, parsed into storeList and wrapped in CustomListViewAdapter, after which stores saved
 * earlier in UserSettings are checked again. Each check or uncheck goes through selectStore or
 * unselectStore, which keep selectedStores, the title count and the enabled state of the bottom
 * button in step. The button shows Continue and opens SelectStores2Fragment for city2 when both
 * cities are given, or shows Finish and closes the setup through SetupDialog when only city1 is
 * given. The cities, adapter, title parts and downloaded list are static, so every instance of
 * this class shares them.
 */
package com.valrano.shopbaloo.activities.setupdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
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

public class SelectStores1Fragment extends DialogFragment
{
	/**
	 * Static, so the cities passed to the two-argument constructor are still there when the
	 * fragment is rebuilt through the empty constructor.
	 */
	public static City city1 = null;
	public static City city2 = null;
	/**
	 * Holds each chosen store once, because selectStore checks contains first; its size drives the
	 * title count, the button and the five-store limit.
	 */
	public ArrayList<Store> selectedStores = new ArrayList<Store>();
	/**
	 * Replaced on every successful download by populateStores; toggleSelectionEnability and the
	 * search watcher both go through it, so it must exist before they run.
	 */
	private static CustomListViewAdapter dataAdapter;
	private static final int maxStoreCount = 5;
	/**
	 * Set in onCreateView; updateTitle puts the count between them, so with three stores checked
	 * the header ends in " (3/5)".
	 */
	private static String titleStart = "";
	private static String titleEnd = "";
	int fragNum;
	View thisFragment;
	private static ArrayList<Store> storeList = new ArrayList<Store>();
	
	public SelectStores1Fragment() {}

    @SuppressLint("ValidFragment")
	public SelectStores1Fragment(City mCity1, City mCity2)
	{
		city1 = mCity1;
		city2 = mCity2;
	}
	
	/**
	 * The contains check stops a store from being counted twice when SelectSavedStores and a row
	 * click both reach it.
	 */
	private void selectStore(Store store)
	{
		if (!selectedStores.contains(store))
		{
			selectedStores.add(store);
			updateTitle();
			toggleContinueButton();
		}
	}
	
	private void unselectStore(Store store)
	{
		if (selectedStores.contains(store))
		{
			selectedStores.remove(store);
			updateTitle();
			toggleContinueButton();
		}
	}
	
	private ArrayList<Store> getSelectedStores(Store store)
	{
		return selectedStores;
	}
	
	/**
	 * Needs thisFragment to be inflated, since the header is looked up through that view on every
	 * call.
	 */
	private void updateTitle()
	{
		//Update label with number of selected store for this City
		TextView header = (TextView) thisFragment.findViewById(R.id.titleTextView);
		header.setText(titleStart + selectedStores.size() + titleEnd);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the fragment was created without an arguments bundle.
        fragNum = getArguments() != null ? getArguments().getInt("val") : 1;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Must be assigned first, because updateTitle, LoadStores and SetupPage all find their
		// views through thisFragment.
		thisFragment = inflater.inflate(R.layout.fragment_select_stores, container, false);
		
		// The title parts are built before the first updateTitle call, so the header first reads
		// "(0/5)".
		titleStart = getResources().getString(R.string.setupdialog_selectstores_selectstoresfortown) + city1 + " (";
		titleEnd = "/" + maxStoreCount + ")";
		updateTitle();
		LoadStores(thisFragment);
		SetupPage();
		return thisFragment;
	}

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Hide the dialog's title bar
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, which is why this happens
        // here, before onCreateView's layout is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    return dialog;
    }

	@Override
	public void onStart()
    {
		super.onStart();
	}

    @Override
	public void onDismiss(DialogInterface dialog)
    {
    	super.onDismiss(dialog);
        SetupDialog.selectStores1Fragment = null;
    }

	private void LoadStores(final View fragment)
	{
		// Only download when nothing has been selected yet
    	if (selectedStores.size() > 0 || city1 == null)
    	{
    		return;
    	}

		toggleDownloadingMessage(fragment,true);
		toggleNoStoresFoundMessage(fragment,false);
		AsyncAPI.selectStoreByCityID(city1.id, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// A parse or populate error skips the next two lines, so the downloading
					// message stays visible and the error is only logged.
					JSONArray storeJArr = new JSONArray(new String(responseBody, "UTF-8"));

					storeList = JSONConversion.fromJson(Store.class, storeJArr);
					populateStores();
					toggleDownloadingMessage(fragment,false);
					// The no-stores message appears only when the server returned an empty array.
					toggleNoStoresFoundMessage(fragment,storeList.size()==0);
				} catch(Exception ex) {
					android.util.Log.e("Exception", ex.getLocalizedMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toggleDownloadingMessage(fragment,false);
				toggleNoStoresFoundMessage(fragment,false);
				// A dismissed dialog has no activity left to show the toast on.
				if (isAdded())
					CenterToast.show(getActivity(),getString(R.string.setupdialog_selectstores_download_failed),Toast.LENGTH_LONG);
				android.util.Log.e("Exception", "ASYNC SelectStoreByCityID failed");
			}
		});
	}
	
	/**
	 * city2 being null marks this as the only page, so the button finishes; with both cities it
	 * continues to the second page; without city1 it only logs.
	 */
	private void SetupPage()
	{
		try
		{
			if (city1 != null && city2 == null)
			{
				SetupAsLastPage();
			}
			else if (city1 != null && city2 != null)
			{
				SetupAsFirstContinuingPage();
			}
			else
			{
				throw new Exception("Invalid case!");
			}
		}
		catch (Exception ex)
		{
			android.util.Log.e("Invalid case!", ex.getLocalizedMessage());
		}
	}
	
	private void SetupAsLastPage()
	{
		try
		{
			Button continueButton = (Button) thisFragment.findViewById(R.id.store1ContinueButton);
			String finishTitle = getResources().getString(R.string.setupdialog_selectstores_finish);
			continueButton.setText(finishTitle);
			// Starts disabled until toggleContinueButton sees at least one checked store.
			continueButton.setEnabled(false);
			continueButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            onClickFinish();
	        }
	    });
		}
		catch (Exception ex)
		{
			android.util.Log.e("Exci:",ex.getLocalizedMessage());
		}
	}
	
	private void SetupAsFirstContinuingPage()
	{
		Button continueButton = (Button) thisFragment.findViewById(R.id.store1ContinueButton);
		String continueTitle = getResources().getString(R.string.setupdialog_selectstores_continue);
		continueButton.setText(continueTitle);
		continueButton.setEnabled(false);
		continueButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            onClickContinue();
	        }
	    });
	}
	
	/**
	 * Only unchecked rows change, so checked rows stay enabled and can still be unchecked at the
	 * limit; it walks originalStoreList, so rows hidden by the current search change too.
	 */
	private void toggleSelectionEnability(boolean value)
	{
		for (Store store : dataAdapter.originalStoreList)
		{
			if (!store.listIsSelected)
				store.listIsEnabled = value;
		}
		
		dataAdapter.notifyDataSetChanged();
	}
	
	private void toggleContinueButton()
	{
		Button continueButton = (Button) thisFragment.findViewById(R.id.store1ContinueButton);
    	continueButton.setEnabled(selectedStores.size() >= 1);
	}
	
	/**
	 * Adds city1 and then every selected store to the UserSettings lists; with no city1 or no
	 * selection it adds nothing and logs instead.
	 */
	private void SaveSelections()
	{
		try
		{
			if (city1 != null && selectedStores.size() > 0)
			{
				UserSettings.SavedCities.add(city1);
				
				for (Store store : selectedStores)
				{
					UserSettings.SavedStores.add(store);
				}
		    }
			else
			{
				throw new Exception("Invalid selections!");
			}
		}
		catch (Exception ex)
		{
			android.util.Log.e("Invalid selections!", ex.getLocalizedMessage());
		}
	}
	
	private void onClickContinue()
    {
    	// Open up the second part of the store selection
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

		// The second page is stored in SetupDialog and shown on top with tag "dialog3"; this
		// dialog is not dismissed here.
		SetupDialog.selectStores2Fragment = new SelectStores2Fragment(city2);
        SetupDialog.selectStores2Fragment.show(ft, "dialog3");
    }
    
    private void onClickFinish()
    {
		// Do Finishing stuff
		SetupDialog.Close(getActivity().getApplicationContext());
    }

	private void toggleDownloadingMessage(View fragment, boolean value)
	{
		TextView downloading = (TextView) fragment.findViewById(R.id.downloadingStoresMessage);
		if (value)
		{
			downloading.setVisibility(View.VISIBLE);
		}
		else
		{
			downloading.setVisibility(View.GONE);
		}
	}

	private void toggleNoStoresFoundMessage(View fragment, boolean value)
	{
		TextView noStoresFound = (TextView) fragment.findViewById(R.id.noStoresFoundMessage);
		if (value)
		{
			noStoresFound.setVisibility(View.VISIBLE);
		}
		else
		{
			noStoresFound.setVisibility(View.GONE);
		}
	}
	
private void populateStores()
	{
		ListView listView = (ListView)thisFragment.findViewById(R.id.listView1);
		EditText searchInput = (EditText) thisFragment.findViewById(R.id.searchInput);

    	// The new adapter shows no rows until a filter pass fills its filtered list, which the
    	// filter(null) call below does.
    	dataAdapter = new CustomListViewAdapter(getActivity(), R.layout.store_info, storeList);

        // Assign adapter to ListView
        listView.setAdapter(dataAdapter);

		// Saved stores are marked before the first filter pass, so the rows show their checks when
		// they first appear.
		SelectSavedStores();
		
		dataAdapter.getFilter().filter(null);
		
		searchInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Refilters on every text change; an empty box brings back the full list.
				dataAdapter.getFilter().filter(cs);

			}
		});

	}

	private void SelectSavedStores()
	{
		if (UserSettings.SavedStores.size() > 0)
		{
			int selectedStoreCount = 0;
			// Matches are removed from this copy rather than from UserSettings.SavedStores, so the
			// saved list itself is left unchanged.
			ArrayList<Store> savedStoresLoop = new ArrayList<Store>();
			savedStoresLoop.addAll(UserSettings.SavedStores);
			// Each row is matched by id against the saved stores still left. For example, with
			// saved ids {7, 9} and rows 9, 3, 7: row 9 matches and leaves {7}, row 3 matches
			// nothing, row 7 matches, and the count ends at 2.
			for (int j = 0; j < dataAdapter.originalStoreList.size(); j++)
			{
				Store store = dataAdapter.originalStoreList.get(j);
				for (int i = 0; i < savedStoresLoop.size(); i++)
				{
					Store savedStore = savedStoresLoop.get(i);

					if (store.id == savedStore.id)
					{
						// Sets the flag that getView reads to draw the checkbox as checked.
						store.listIsSelected = true;
						selectStore(store);
						selectedStoreCount += 1;
						savedStoresLoop.remove(savedStore);
						i -= 1;
						break;
					}
				}
			}
			// Restoring maxStoreCount or more saved stores disables the unchecked rows, as a
			// manual check up to the limit does.
			if (selectedStoreCount >= maxStoreCount)
			{
				toggleSelectionEnability(false);
			}
			dataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps its own copy of the full list and a separate filtered list; getCount, getItem and
	 * getView all read the filtered one, so positions refer to the rows on screen.
	 */
	private class CustomListViewAdapter extends ArrayAdapter<Store> implements Filterable
	{
		public ArrayList<Store> originalStoreList = new ArrayList<Store>();
		private ArrayList<Store> filteredStoreList;
		
		public CustomListViewAdapter(Context context, int textViewResourceId, ArrayList<Store> mStoreList)
		{
			super(context, textViewResourceId, mStoreList);
			originalStoreList.addAll(mStoreList);
			filteredStoreList = new ArrayList<Store>();
		}

		public class ViewHolder
		{
			TextView code;
			CheckBox name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;

			// The click listener is attached only when a row view is first made; it reads its
			// store from the checkbox tag, which each bind sets again, so a reused row acts on the
			// store it now shows.
			if (convertView == null)
			{
				LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.store_info, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.storeName);
				holder.name = (CheckBox) convertView.findViewById(R.id.storeSelectCheckBox);
				convertView.setTag(holder);

				holder.name.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						CheckBox cb = (CheckBox) v;
						Store Store = (Store) cb.getTag();
						Store.listIsSelected = cb.isChecked();
						if (Store.listIsSelected)
						{
							selectStore(Store);
							// Checking the fifth store disables every unchecked row; unchecking
							// one from five back to four enables them again.
							if (selectedStores.size() == maxStoreCount)
								toggleSelectionEnability(false);
						}
						else
						{
							unselectStore(Store);
						    if (selectedStores.size() == maxStoreCount - 1)
								toggleSelectionEnability(true);
						}
					}
				});

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// position indexes the filtered list, which can be shorter than the full list while a
			// search is active.
			Store sData = filteredStoreList.get(position);
			holder.name.setText(sData.name);
			holder.name.setChecked(sData.listIsSelected);
			holder.name.setTag(sData);
			holder.code.setText("");
			// Enabled, clickable and focusable are set together from the same flag, so a disabled
			// row cannot be toggled by touch or focus.
			holder.name.setEnabled(sData.listIsEnabled);
			holder.name.setClickable(sData.listIsEnabled);
			holder.name.setFocusable(sData.listIsEnabled);
			return convertView;

		}
		
		public int getCount()
		{
			return filteredStoreList.size();
		}

		public Store getItem(int position)
		{
			return filteredStoreList.get(position);
		}
		
		private Filter mFilter;

		public Filter getFilter()
		{
			if (mFilter == null)
			{
				mFilter = new CustomStoreFilter();			
			}

			return mFilter;
		}

		private class CustomStoreFilter extends Filter {

		    @Override
		    protected FilterResults performFiltering(CharSequence constraint)
		    {
		        FilterResults results = new FilterResults();
		        
		        // A null or empty constraint yields a copy of the full list; populateStores relies
		        // on this for its first fill.
		        if(constraint == null || constraint.length() == 0)
				{
					ArrayList<Store> list = new ArrayList<Store>(originalStoreList);
					results.values = list;
					results.count = list.size();
				}
				else
				{
					final ArrayList<Store> newValues = new ArrayList<Store>();
					for (int i = 0; i < originalStoreList.size(); i++)
					{
						final Store storeItem = originalStoreList.get(i);
						// Case-insensitive substring match, so "mar" matches "SuperMart".
						if (storeItem.name.toLowerCase().contains(constraint.toString().toLowerCase()))
						{
							newValues.add(storeItem);
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}

		        return results;
		    }

		    @Override
		    protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Runs on the UI thread once filtering is done; notifying the adapter redraws the
				// rows from the new list.
				filteredStoreList = (ArrayList<Store>) results.values;
		        notifyDataSetChanged();
		    }

		}
		
	}

}
