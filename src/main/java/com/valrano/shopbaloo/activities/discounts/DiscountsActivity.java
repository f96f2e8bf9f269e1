package com.valrano.shopbaloo.activities.discounts;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.GlobalConversion;
import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.activities.basket.BasketActivity;
import com.valrano.shopbaloo.activities.discounts.listview.DiscountProductListItem;
import com.valrano.shopbaloo.activities.discounts.listview.DiscountsItemArrayAdapter;
import com.valrano.shopbaloo.activities.discounts.listview.DiscountsListViewUpdater;
import com.valrano.shopbaloo.activities.rate.Rate;
import com.valrano.shopbaloo.activities.settings.SettingsActivity;
import com.valrano.shopbaloo.activities.setupdialog.SetupDialog;
import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.listviewadapter.ListItem;
import com.valrano.shopbaloo.listviewadapter.ViewHolder;
import com.valrano.shopbaloo.models.BrandImage;
import com.valrano.shopbaloo.models.DiscountProduct;
import com.valrano.shopbaloo.models.Store;
import com.valrano.shopbaloo.restapi.API;
import com.valrano.shopbaloo.tableupdater.TableDiscountProductsGenericProductsUpdater;
import com.valrano.shopbaloo.tableupdater.TableDiscountProductsUpdater;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Main discounts screen. Products tapped in the list wait in itemQueue until the basket is opened.
 * Any still queued when the activity is destroyed are merged into the saved basket lists in
 * UserSettings.
 */
public class DiscountsActivity extends FragmentActivity
{
	/* This Class Variables */
	// Store the running instance of this class, so other classes can easily access it
	public static DiscountsActivity discountsActivity = null;
	private ProgressDialog progressDialog = null;
	// Filter field for the listview items
	private AutoCompleteTextView filterField = null;
	// Products added to the basket queue
	private ArrayList<DiscountProduct> itemQueue = new ArrayList<DiscountProduct>();
	// Add these items to the listview
	private DiscountsItemArrayAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. Android throws if this runs
		// after content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_discounts);

		// Make sure, that other classes always have an up-to-date running instance of this
		discountsActivity = this;
		// Starting from null makes the first updateListView build a new adapter and bind it to
		// this instance's ListView.
		adapter = null;
		setMenu();
		setHeader();
		setBody();
		setFooter();

		// If settings are not complete, then show the setup dialog
		if (UserSettings.settingsNotOK)
		{
			// The rating check runs only when setup is complete, so the two dialogs never open
			// together.
			SetupDialog.Start(this);
		}
		else
		{
			// Check whether to ask the user for a rating
			Rate.check(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clear the filter field and its focus
		filterField.setText("");
		if (filterField.hasFocus()) filterField.clearFocus();
		// Show listview items from right city & store
		updateListView();
		// Clear this, because we don't have an active store here
		setStoreFilter(null);

		// Check if we have a specific product name to look for, then filter the listview
		Intent passedIntent = getIntent();
		// The extra is removed once it is read, so later resumes of the same intent do not repeat
		// the search.
		String findThisProduct = passedIntent.getStringExtra("findThisProduct");
		passedIntent.removeExtra("findThisProduct");
		findDiscountProduct(findThisProduct);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// onResume reads getIntent(). Storing the new intent here lets a "findThisProduct" sent to
		// the running instance take effect on the resume that follows.
		setIntent(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// If there are items on the queue, then add them to saved discount products list
		if (itemQueue.size() != 0)
		{
			// Loop through items that we have on the queue, and add them into SavedDiscountProductCounts, SavedDiscountProducts, SavedDiscountProductOverlines
			for (DiscountProduct discountProduct : itemQueue)
			{
				// If we already have item on the lists, then increase its count
				int foundIndex = UserSettings.SavedDiscountProducts.indexOf(discountProduct);
				// indexOf matches by equals. A product tapped twice in the queue goes through this
				// branch on its second pass.
				if (foundIndex > -1)
				{
					// If the product at index 2 has count 3, it becomes 4. Re-adding also clears
					// its overline.
					Integer newCount = UserSettings.SavedDiscountProductCounts.get(foundIndex) + 1;
					UserSettings.SavedDiscountProductCounts.set(foundIndex, newCount);
					UserSettings.SavedDiscountProductOverlines.set(foundIndex, false);
				}
				// Otherwise add it to lists
				else
				{
					UserSettings.SavedDiscountProducts.add(discountProduct);
					UserSettings.SavedDiscountProductCounts.add(1);
					UserSettings.SavedDiscountProductOverlines.add(false);
				}
			}

			// Save lists to settings
			UserSettings.saveDiscountProductsSettings();
		}
	}

	private void setMenu()
	{
		// Set Get basket button
		ImageButton gotoBasketButton = (ImageButton) findViewById(R.id.discounts_MenuBasketImageButton);
		gotoBasketButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Go to basket activity
				navigateToBasket();
			}
		});
	}

	/*** Set header */
	private void setHeader()
	{
		setFilterAutoCompleteTextView();
	}
	/*** Set body */
	private void setBody()
	{
		setAlertAddStore();
	}
	/*** Set footer */
	private void setFooter()
	{
		setSettingsButton();
		setStoreFilterButton();
	}

	private void setFilterAutoCompleteTextView()
	{
		// Access filter field, we are going to use it in filtering items
		filterField = (AutoCompleteTextView) findViewById(R.id.discounts_filterInput);
		// Wait 2 characters, before autocomplete is showing any items
		filterField.setThreshold(2);

		// Set drawable icons to clear and search images
		final Drawable searchIcon = getResources().getDrawable(R.drawable.searchicon);
		// setCompoundDrawables draws using the drawable's bounds, so the bounds must be set first
		// or the icon has no size.
		searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
		final Drawable clearIcon = getResources().getDrawable(R.drawable.clearicon);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		filterField.setCompoundDrawables(null, null, filterField.getText().toString().equals("") ? searchIcon : clearIcon, null);

		// Looking for click on the right icon in the filter field
		filterField.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// When touch is released on the right icon in edit text field
				if (filterField.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP && event.getX() > (filterField.getWidth() - filterField.getPaddingRight() - clearIcon.getIntrinsicWidth()))
				{
					// Clear all text from edit field
					filterField.setText("");
					filterField.setCompoundDrawables(null, null, filterField.getText().toString().equals("") ? searchIcon : clearIcon, null);
				}
				// Returning false lets the field still handle the touch itself, for focus and
				// cursor placement.
				return false;
			}
		});
		// >> Filter >> When text is changed
		filterField.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
			{
			}
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}
			public void afterTextChanged(Editable ed)
			{
				// Get text from FilterField
				String text = ed.toString();
				// Return listview items that contain string that matches filtered text
				if (adapter != null) adapter.getFilter().filter(text);
				// Set clear and search icon inside the filter field
				filterField.setCompoundDrawables(null, null, text.toString().equals("") ? searchIcon : clearIcon, null);
			}
		});
	}

	/**
	 * Alert >> Add store
	 */
	private void setAlertAddStore()
	{
		// The image and the text button share one listener, so both open the setup dialog.
		View.OnClickListener sharedOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SetupDialog.Start(DiscountsActivity.this);
			}
		};

		ImageButton alertImageButton = (ImageButton) findViewById(R.id.discounts_AlertAddStoreImageButton);
		alertImageButton.setOnClickListener(sharedOnClickListener);
		Button alertButton = (Button) findViewById(R.id.discounts_AlertAddStoreButton);
		alertButton.setOnClickListener(sharedOnClickListener);
	}
	/*** Set settings button */
	private void setSettingsButton()
	{
		ImageButton gotoSettingsButton = (ImageButton) findViewById(R.id.discounts_menu_settings);
		gotoSettingsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DiscountsActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});
	}
	/*** Set store filter button */
	private void setStoreFilterButton()
	{
		Button storeFilter = (Button) findViewById(R.id.discounts_StoreButton);
		storeFilter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// The current selection is passed in, and it is null when all stores are shown.
				new StoreFilterFragment(getStoreFilter()).show(ft, "dialog");
			}
		});
	}

	/**
	 * Runs three async steps in order: update the discount product table, then the generic-product
	 * links, then rebuild the list. The first run only creates the adapter and its click handler.
	 * Later runs rebuild only if an updater reported changes or the cities or stores changed.
	 * Every path hides the loading bar at the end.
	 */
	public void updateListView()
	{
		if (!UserSettings.settingsNotOK)
		{
			toggleAddStore(false);
			toggleLoadingBar(true);
			new TableDiscountProductsUpdater(new TableDiscountProductsUpdater.OnUpdateComplete()
			{
				@Override
				public void onUpdateComplete()
				{
					new TableDiscountProductsGenericProductsUpdater(new TableDiscountProductsGenericProductsUpdater.OnUpdateComplete()
					{
						@Override
						public void onUpdateComplete()
						{
							// Make sure that we have some adapter created
							if (adapter == null)
							{
								// Access listview object
								ListView discountProductsListView = (ListView) findViewById(R.id.discountsListView);
								// Set adapter to listview
								adapter = new DiscountsItemArrayAdapter(DiscountsActivity.this);
								discountProductsListView.setAdapter(adapter);

								discountProductsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
								{
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id)
									{
										// Get ListItem under clicked position
										ListItem listItem = (ListItem) parent.getItemAtPosition(position);
										// Run listItem onClick with the clicked view's holder
										ViewHolder viewHolder = (ViewHolder) view.getTag();
										// The item handles its own click first. Only discount
										// product rows are queued and reported.
										listItem.onItemClick(viewHolder);

										// If a discount product was clicked, then add it to queue and show a toast
										if (listItem instanceof DiscountProductListItem)
										{
											DiscountProductListItem discountProductListItem = (DiscountProductListItem) listItem;
                                            // Save item to queue
                                            itemQueue.add(discountProductListItem.discountProduct);
                                            // Show a toast for added item
                                            CenterToast.show(DiscountsActivity.this, getString(R.string.discounts_message_product_added_to_basket), Toast.LENGTH_SHORT);
                                            // Report the click for the product's chain or store
											Discounts_ReportClick(discountProductListItem.discountProduct);
										}
									}
								});
							}
							else
							{
								// If we didn't made any changes on items, then just disable progressBar, otherwise rebuild items
								if (!TableDiscountProductsUpdater.wasUpdated && !TableDiscountProductsGenericProductsUpdater.wasUpdated && !UserSettings.citiesOrStoresHaveChanged)
								{
									toggleLoadingBar(false);
									return;
								}
								else
								{
									// Clear previously filled adapter's items
									adapter.clearItems();
									// Now that we update screen, we reset flag back to false
									UserSettings.citiesOrStoresHaveChanged = false;
								}
							}

							// Update listView
							new DiscountsListViewUpdater(adapter, new DiscountsListViewUpdater.OnUpdateComplete() {
								@Override
								public void onUpdateComplete()
								{
									// An empty filter shows every rebuilt item. The static item
									// list is cleared after each run.
									adapter.getFilter().filter("");
									DiscountsListViewUpdater.items = null;
									// Disable progressBar, that we enabled earlier
									toggleLoadingBar(false);
								}
							}).execute();
						}
					}).execute();
				}
			}).execute();
		}
		else
		{
			// Without complete settings no data is loaded, and the add-store alert is shown
			// instead.
			toggleAddStore(true);
			toggleLoadingBar(false);
		}
	}

	private void Discounts_ReportClick(DiscountProduct discountProduct)
	{
		// If discountProduct was clicked and it has chainID, then report it to chain's discountClicks / otherwise report it to store's discountClicks
		if (discountProduct.chainid != null)
		{
			Discounts_ReportClick_Chain(discountProduct.chainid);
		}
		else
		{
			Discounts_ReportClick_Store(discountProduct.storeid);
		}
	}

	private void Discounts_ReportClick_Store(int storeID)
	{
		// Report a discount click for the store
		String suburl = "/storediscountclicks/click";
		RequestParams parameters = new RequestParams("id", String.valueOf(storeID));
		// Fire-and-forget. Both handlers are empty, so a failed report is neither retried nor
		// shown.
		API.post(true, suburl, parameters, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
			}
		});
	}

	private void Discounts_ReportClick_Chain(int chainID)
	{
		// Report a discount click for the chain
		String suburl = "/chaindiscountclicks/click";
		RequestParams parameters = new RequestParams("id", String.valueOf(chainID));
		API.post(true, suburl, parameters, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
			}
		});
	}

	private void toggleLoadingBar(boolean value)
	{
		RelativeLayout loadingContainerLayout = (RelativeLayout) findViewById(R.id.discounts_progressBarContainer);
		// Enable or disable progressBar
        setProgressBarIndeterminateVisibility(value);
        // INVISIBLE keeps the container's layout space, so the views around it do not shift.
        if (value) loadingContainerLayout.setVisibility(View.VISIBLE);
        else loadingContainerLayout.setVisibility(View.INVISIBLE);
	}

	private void toggleAddStore(boolean value)
	{
		// Access alert add store group
		LinearLayout addStore = (LinearLayout) findViewById(R.id.discounts_AlertAddStoreLinearLayout);
		// Show or hide add store alert
        if (value) addStore.setVisibility(View.VISIBLE);
        else addStore.setVisibility(View.INVISIBLE);
	}

	/***
	 * Set store filter >> This will filter out products that don't belong to given store
	 * @param store If we put null, then it will show all stores on listview
	 */
	public void setStoreFilter(Store store)
	{
		Button storeFilter = (Button) findViewById(R.id.discounts_StoreButton);
		// A null tag means no store filter, and getStoreFilter then returns null.
		if (store == null)
		{
			// Set name to: "Shop: All"
			storeFilter.setText(getString(R.string.discounts_shop)+": "+getString(R.string.discounts_all));
			// Clear tag value
			storeFilter.setTag(null);
		}
		else
		{
			// Set name to what user selected
			storeFilter.setText(getString(R.string.discounts_shop)+": "+store.name);
			// Save object to button tag
			storeFilter.setTag(store);
		}

		if (adapter != null)
		{
			// Set filter to listview items, so they would be filtered accordingly to selected store (Take value from filterField)
			String userInputFilterString = ((AutoCompleteTextView) findViewById(R.id.discounts_filterInput)).getText().toString();
			adapter.getFilter().filter(userInputFilterString);
		}
	}

	/*** Get store filter */
	public Store getStoreFilter()
	{
		Button storeFilter = (Button) findViewById(R.id.discounts_StoreButton);
		// Get selected store object from store filter button's tag value
		Store store = (Store) storeFilter.getTag();
		return store;
	}

	/***
	 * Navigate to basket
	 */
	private void navigateToBasket()
	{
		// The queue is moved, not shared. Clearing it keeps onDestroy from saving these items a
		// second time.
		ArrayList<DiscountProduct> intentQueue = new ArrayList<DiscountProduct>();
		intentQueue.addAll(itemQueue);
		itemQueue.clear();

		Intent intent = new Intent(this, BasketActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // Start without transition animation

		// Bundle has actual collection which is serializable
		Bundle bundle = new Bundle();
		// Bundle entries are written when the intent is parceled. The list's elements must
		// therefore be serializable.
		bundle.putSerializable("queue", intentQueue);
		// Bundle puts that serializable list into intent's own collection (so intent could be handled by android activity system)
		intent.putExtra("queueBundle", bundle);

		startActivity(intent);
	}

	/*** Find a discount product that matches given value */
	private void findDiscountProduct(String productName)
	{
		// If we have name to look for, then filter listview accordingly
		if (productName != null)
		{
			// Set store filter to ALL, so we won't use any filter
			setStoreFilter(null);
			// Search for this product
			filterField.setText(productName);
			// Remove focus from the currently focused view
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) currentFocus.clearFocus();
		}
	}

	/*** Display brand image with id 3 in a dialog */
	private void testDisplayImage()
	{
		// Returns quietly if there is no matching row or the row has no image data.
		ArrayList<BrandImage> brandImages = Database.selectBy(BrandImage.class, "brandimage", "id", "3");
		if (brandImages.size() == 0) return;

		// Get first brand image
		BrandImage brandImage = brandImages.get(0);

		// Check if there is any image saved
		if (brandImage.imagefile == null) return;

		Bitmap bitmap = GlobalConversion.base64StringToBitmap(brandImage.imagefile);

		// Make dialog to show image
		Dialog settingsDialog = new Dialog(this);
		// Must be requested before setContentView below.
		settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View image_layout = getLayoutInflater().inflate(R.layout.image_layout, null);
		ImageView imagehere = (ImageView) image_layout.findViewById(R.id.imagehere);
		imagehere.setImageBitmap(bitmap);
		imagehere.invalidate();
		image_layout.invalidate();
		settingsDialog.setContentView(image_layout);
		settingsDialog.show();
	}

	/*** Check if there is any active discounts that has product or generic name keyword */
	public synchronized static boolean doesDiscountExistsByKeyword(String genericProductName)
	{
		String searchString = "%" + genericProductName + "%";

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) ");
		sql.append("FROM discountproduct ");
		sql.append("LEFT JOIN discountproducts_genericproducts ");
		sql.append("ON discountproducts_genericproducts.discountproductid = discountproduct.id ");
		sql.append("LEFT JOIN genericproduct ");
		sql.append("ON discountproducts_genericproducts.genericproductid = genericproduct.id ");
		sql.append("WHERE ");
		sql.append("datetime(discountproduct.start) <= datetime('now') AND ");
		sql.append("datetime(discountproduct.stop) >= datetime('now') AND ");
		sql.append("(");
		sql.append("discountproduct.name LIKE ? COLLATE NOCASE OR ");
		sql.append("genericproduct.name LIKE ? COLLATE NOCASE");
		sql.append(")");
		sql.append(";");

		JSONArray results = Database.selectJSONArray(sql.toString(), new String[]{searchString, searchString});

		int count = 0;
		if (results.length() > 0)
		{
			try
			{
				// The row key is the column name SQLite gives the unaliased expression. On a parse
				// error the count stays 0, so the method reports false.
				count = results.getJSONObject(0).getInt("COUNT(*)");
			}
			catch (JSONException e)
			{
				Log.e("Invalid count", e.getLocalizedMessage());
			}
		}

		return (count > 0);
	}

	/*** Check if there is any active discounts where discount product is equal to given value */
	public synchronized static boolean doesDiscountExistsByDiscountProductID(int discountProductID)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) ");
		sql.append("FROM discountproduct ");
		sql.append("WHERE ");
		sql.append("datetime(discountproduct.start) <= datetime('now') AND ");
		sql.append("datetime(discountproduct.stop) >= datetime('now') AND ");
		sql.append("discountproduct.id = ?");
		sql.append(";");

		JSONArray results = Database.selectJSONArray(sql.toString(), new String[]{String.valueOf(discountProductID)});

		int count = 0;
		if (results.length() > 0)
		{
			try
			{
				count = results.getJSONObject(0).getInt("COUNT(*)");
			}
			catch (JSONException e)
			{
				Log.e("Invalid count", e.getLocalizedMessage());
			}
		}

		return (count > 0);
	}
}
