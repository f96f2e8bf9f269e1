/*
 * Runs the basket screen: a list of ad, generic and discount products with an autocomplete search
 * field that adds entries, a pair of toggles that switch between all items and only the remaining
 * ones, a confirmed clear-all, and sharing of the list as plain text. onCreate wires the views,
 * then reloads the basket from the parallel lists kept in UserSettings. onResume adds any discount
 * products queued in the launching intent. onPause writes the adapter's originalItems back to
 * UserSettings. Most handlers read or change the adapter's originalItems and filteredItems lists
 * and the static UserSettings.showAll flag.
 */
package com.valrano.shopbaloo.activities.basket;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.activities.basket.listview.BasketAdListItem;
import com.valrano.shopbaloo.activities.basket.listview.BasketDiscountListItem;
import com.valrano.shopbaloo.activities.basket.listview.BasketGenericListItem;
import com.valrano.shopbaloo.activities.basket.listview.BasketItemArrayAdapter;
import com.valrano.shopbaloo.activities.basket.listview.IOverlinable;
import com.valrano.shopbaloo.activities.basket.searchview.AutoCompleteItem;
import com.valrano.shopbaloo.activities.basket.searchview.CustomAutoCompleteAdapter;
import com.valrano.shopbaloo.listviewadapter.HeaderListItem;
import com.valrano.shopbaloo.listviewadapter.ListItem;
import com.valrano.shopbaloo.listviewadapter.SubListItem;
import com.valrano.shopbaloo.listviewadapter.ViewHolder;
import com.valrano.shopbaloo.models.AdProduct;
import com.valrano.shopbaloo.models.DiscountProduct;
import com.valrano.shopbaloo.models.GenericProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding the basket list; every view is looked up and wired once in onCreate, and the
 * adapter created there is used by every later handler.
 */
public class BasketActivity extends FragmentActivity
{

	// region private members

	private final int SEARCH_MINIMUM_LENGHT = 3;
	/**
	 * Static handle to the most recently created instance, set in onCreate, so code outside this
	 * class can reach the activity.
	 */
	public static BasketActivity basketActivity = null;
	private ListView basketListView = null;
	/**
	 * Public so the search suggestions and other code can change the basket; must not be used
	 * before setListView has run inside onCreate.
	 */
	public BasketItemArrayAdapter basketAdapter = null;
	private AutoCompleteTextView searchACTV = null;
	private CustomAutoCompleteAdapter searchAdapter = null;

	// endregion

	// region OnCreate

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basket);

		// Assigned before the setup calls so the static handle already points at this instance
		// while the views are being wired.
		basketActivity = this;

		setMenu();
		setHeader();
		setBody();
		setFooter();

		// set whether show all items, ort only the remaining
		if (!UserSettings.showAll)
		{
			// Remaining mode is restored by clicking the Remaining toggle instead of setting the
			// flag directly, so the same listener runs the filter and keeps the two toggles
			// exclusive.
			final ToggleButton basketFilterRemainingButton = (ToggleButton) findViewById(R.id.basket_RemainingToggleButton);
			// Posting delays the click until onCreate has returned, so loadPreviousListItems has
			// already filled the adapter and the filter applies to the restored items.
			basketFilterRemainingButton.post(new Runnable()
			{
				@Override
				public void run()
				{
					basketFilterRemainingButton.performClick();
				}
			});
		}

		// Restores the basket saved by saveCurrentListItems during the last onPause.
		loadPreviousListItems();
	}

	// endregion

	// region OnResume

	@Override
	protected void onResume()
	{
		super.onResume();

		// check if we have an incoming intent
		Intent incomingIntent = getIntent();
		// getIntent returns the intent stored by onNewIntent, so a queue sent to an already
		// running activity is also picked up here.
		if (incomingIntent != null)
		{
			// pickup data from incoming intent (bundle)
			Bundle incomingBundle = incomingIntent.getBundleExtra("queueBundle");
			if (incomingBundle != null)
			{
				// The queue is a serialized ArrayList of DiscountProduct under key "queue" inside
				// the bundle extra "queueBundle"; the cast is unchecked.
				ArrayList<DiscountProduct> incomingQueue = (ArrayList<DiscountProduct>)incomingBundle.getSerializable("queue");

				// remove data after pickup
				incomingBundle.remove("queue");
				// The queue is removed once read, so a later onResume with the same intent does
				// not add the same products again.
				incomingIntent.removeExtra("queueBundle");

				// process adding new items
				loadNewListItems(incomingQueue);
			}
		}

		// add alert toggle
		toggleAddProductAlert();

		// search field
		searchACTV.setText("");
		// Clearing the text also resets the right-hand icon through the TextWatcher; focus is
		// dropped so the keyboard does not stay on the search field.
		if (searchACTV.hasFocus())
			searchACTV.clearFocus();
	}

	// endregion

	// region onPause

	@Override
	protected void onPause()
	{
		super.onPause();
		// Both the filter mode and the list contents are stored on every pause, so a restart
		// through onCreate can restore them.
		UserSettings.saveBasketShowAll();
		saveCurrentListItems();
	}

	// endregion

	// region onNewIntent

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so the next onResume reads the new queue and not the one the
		// activity was first started with.
		setIntent(intent);
	}

	// endregion

	// region OnSaveInstanceState

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
	}

	// endregion

	// region Set Menu

	// back button
	private void setMenu()
	{
		// The back button closes this activity through navigateToDiscounts rather than starting a
		// new one.
		ImageButton discountsButton = (ImageButton) findViewById(R.id.basket_menu_back_button);
		discountsButton.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View view)
			{
				navigateToDiscounts();
			}
		});
	}

	// endregion

	// region Set Header

	private void setHeader()
	{
		setSearch();
	}

	// endregion

	// region Set Body

	private void setBody()
	{
		setAlertAddProduct();
		setListView();
	}

	// endregion

	// region Set Footer

	private void setFooter()
	{
		setClearAllButton();
		setListFilterButtons();
		setShareButton();
	}

	// endregion

	// region Set Searchview

	private void setSearch()
	{
		searchACTV = (AutoCompleteTextView) findViewById(R.id.basket_Search_AutoCompleteTextView);

		searchAdapter = new CustomAutoCompleteAdapter(this, R.layout.basket_autocompletetextview_item);
		// With a minimum of 3, typing "mi" shows no suggestions and typing "mil" asks the adapter
		// for them.
		searchACTV.setThreshold(SEARCH_MINIMUM_LENGHT);
		searchACTV.setAdapter(searchAdapter);

		// Both icons get bounds equal to their intrinsic size because setCompoundDrawables, unlike
		// the WithIntrinsicBounds variant, draws nothing without bounds.
		final Drawable searchIcon = getResources().getDrawable(R.drawable.searchicon);
		searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
		final Drawable clearIcon = getResources().getDrawable(R.drawable.clearicon);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// The right-hand drawable shows the search icon when the field is empty and the clear icon
		// otherwise.
		searchACTV.setCompoundDrawables(null, null, (searchACTV.getText().toString().equals("")) ? searchIcon : clearIcon, null);

		// clear the text when the clear icon is tapped
		searchACTV.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent motionevent)
			{

				// Index 2 of getCompoundDrawables is the right-hand drawable; because one of the
				// two icons is always set there, the tap check runs whichever icon is shown.
				if (searchACTV.getCompoundDrawables()[2] != null)
				{
					// Only a finger lift inside the icon's strip on the right clears the text,
					// e.g. width 400, right padding 10 and icon width 48 give a strip starting at
					// x 342.
					if (motionevent.getAction() == MotionEvent.ACTION_UP)
						if (motionevent.getX() > (searchACTV.getWidth() - searchACTV.getPaddingRight() - clearIcon.getIntrinsicWidth()))
						{
							searchACTV.setText("");
							searchACTV.setCompoundDrawables(null, null, (searchACTV.getText().toString().equals("")) ? searchIcon : clearIcon, null);
						}
				}
				// Returning false lets the field still handle the touch itself, so focus and
				// cursor placement work as usual.
				return false;
			}
		});

		// ensure the clear button appears
		searchACTV.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				String currentSearchString = arg0.toString();
				// Keeps the icon in step with every edit, including the programmatic clears in
				// onResume and the touch listener.
				searchACTV.setCompoundDrawables(null, null, (currentSearchString.toString().equals("")) ? searchIcon : clearIcon, null);
			}
		});

		// detect and handle enter-key pressed
		searchACTV.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Quit when this is not handled
				if (event.getAction() != KeyEvent.ACTION_DOWN)
					return false;

				// Each key press sends a down and an up event; filtering on ACTION_DOWN above
				// makes Enter act once.
				switch (event.getKeyCode())
				{
					case KeyEvent.KEYCODE_ENTER:

						// get the result
						if (searchAdapter.getCount() > 0)
						{
							// Enter takes the first suggestion currently held by the adapter; with
							// no suggestions the key falls through and is not consumed.
							AutoCompleteItem result = searchAdapter.getItem(0);
							// The chosen suggestion changes the basket itself through the adapter
							// it receives, after which the empty-basket alert is refreshed.
							result.onItemClick(basketAdapter);
							
							// set the add product alert
							toggleAddProductAlert();

							// Consuming Enter here stops the field from also processing the key.
							return true;
						}
						break;
					default:
						break;
				}

				return false;
			}
		});
	}

	// endregion

	// region Set Alert

	private void setAlertAddProduct()
	{
		// on click handler
		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Both the alert image and its button run the same listener, moving focus to the
				// search field and asking for the keyboard.
				focusSearchField();
			}
		};

		// on clik image
		ImageButton alertImageButton = (ImageButton) findViewById(R.id.basket_AlertAddProductImageButton);
		alertImageButton.setOnClickListener(onClickListener);

		// on click button
		Button alertButton = (Button) findViewById(R.id.basket_AlertAddProductButton);
		alertButton.setOnClickListener(onClickListener);
	}

	// endregion

	// region Clear All Button

	private void setClearAllButton()
	{
		ImageButton gotoSettingsButton = (ImageButton) findViewById(R.id.basket_ClearAllButton);
		gotoSettingsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showDeleteAllDialog();
			}
		});
	}

	// endregion

	// region List Filter Buttons
	
	private void setListFilterButtons()
	{
		final ToggleButton basketFilterAllButton = (ToggleButton) findViewById(R.id.basket_AllToggleButton);
		final ToggleButton basketFilterRemainingButton = (ToggleButton) findViewById(R.id.basket_RemainingToggleButton);
		
		// button "All" clicked
		basketFilterAllButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The two toggles are kept opposite: checking All unchecks Remaining and the
				// reverse.
				basketFilterRemainingButton.setChecked(!basketFilterAllButton.isChecked());
				
				// showAll is taken from the All toggle in both listeners, so it stays true exactly
				// when All is checked.
				UserSettings.showAll = basketFilterAllButton.isChecked();
				// The filter receives the mode as the string "true" or "false".
				basketAdapter.getFilter().filter(Boolean.toString(UserSettings.showAll));				
			}
		});
		
		// button "Remaining" clicked
		basketFilterRemainingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Mirror of the All listener, so clicking either toggle leaves the pair in a
				// consistent state.
				basketFilterAllButton.setChecked(!basketFilterRemainingButton.isChecked());
				
				UserSettings.showAll = basketFilterAllButton.isChecked();
				basketAdapter.getFilter().filter(Boolean.toString(UserSettings.showAll));				
			}
		});
	}

	// endregion

	// region Share Button
	
	private void setShareButton()
	{
		ImageButton shareButton = (ImageButton) findViewById(R.id.basket_ShareButton);
		shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onShareClick();
			}
		});
	}

	// endregion

	// region Shopping List View

	private void setListView()
	{
		// attach the adapter to the table
		basketAdapter = new BasketItemArrayAdapter(this);
		// The adapter is created before the list view is looked up, so it exists for every handler
		// registered later in onCreate.
		basketListView = (ListView) findViewById(R.id.basket_ListView);
		basketListView.setAdapter(basketAdapter);

		// attach on item clicked
		basketListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id)
			{
				// get the listitem that belongs to this view
				ListItem listItem = (ListItem) parent.getItemAtPosition(position);
				// The row's ViewHolder is read from the view tag and handed to the item so it can
				// update its own row.
				ViewHolder innerViewHolder = (ViewHolder) view.getTag();

				// The item handles its own click first; the removal below relies on the overline
				// state that this call sets.
				listItem.onItemClick(innerViewHolder);
				
				// test if we are not in filterall mode, and we might want to hide overlined items
				if (!UserSettings.showAll && listItem instanceof IOverlinable)
				{
					// test instanceof SubListItem 
					if (listItem instanceof SubListItem)
					{
						// save the header
						SubListItem subListItem = (SubListItem) listItem;
						// The header is captured before the sub item is removed, since the check
						// below needs the header's position.
						HeaderListItem headerListItem = subListItem.header;
						// The header's index stays valid after the removal because its sub items
						// follow it in the list.
						int headerIndex = basketAdapter.filteredItems.indexOf(headerListItem);
						
						// remove the subitem
						basketAdapter.filteredItems.remove(subListItem);
						
						// optionally remove it's header (if we have not more subitems)
						if (headerIndex == basketAdapter.filteredItems.size() - 1 || !(basketAdapter.filteredItems.get(headerIndex + 1) instanceof SubListItem))
							basketAdapter.filteredItems.remove(headerListItem);
						
						// Example: filteredItems [H, S1, S2] and a click on S1 gives [H, S2], and
						// H stays because S2 follows it; a later click on S2 gives [H],
						// headerIndex 0 equals size minus 1, and H is removed too.
						basketAdapter.notifyDataSetChanged();
					}
					else if (((IOverlinable)listItem).isOverlined())
					{
						// Items that are not sub items leave the Remaining view only once their
						// click has left them overlined.
						basketAdapter.filteredItems.remove(listItem);
						basketAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	// endregion

	// region load new list items

	private void loadNewListItems(ArrayList<DiscountProduct> incomingQueue)
	{
		// A null queue means nothing was sent, and the method does nothing.
		if (incomingQueue != null)
		{
			for (DiscountProduct discountProduct : incomingQueue)
			{
				// Each queued product goes through the same adapter call that
				// loadPreviousListItems uses, with false as the second argument.
				basketAdapter.addDiscountProductItem(discountProduct, false);
			}
			// The view is told about the changes once after the whole batch rather than once for
			// each product.
			basketAdapter.notifyDataSetChanged();
		}
	}

	// endregion

	// region private methods

	public void toggleAddProductAlert()
	{
		LinearLayout addProductAlert = (LinearLayout) findViewById(R.id.basket_AlertAddProduct);
		// Checks originalItems, so the alert stays hidden while the basket has entries, even if
		// the Remaining filter hides all of them; INVISIBLE keeps its layout space.
		if (basketAdapter.originalItems.size() > 0)
			addProductAlert.setVisibility(View.INVISIBLE);
		else
			addProductAlert.setVisibility(View.VISIBLE);
	}

	// endregion

	// region Share
	private void onShareClick()
	{
		// test if we have a correct order state
		if (basketAdapter.getCount() == 0)
		{
			// Uses the adapter's own count; with zero, a toast is shown and nothing is shared.
			CenterToast.show(this, getString(R.string.basket_yourBasketIsEmpty), Toast.LENGTH_SHORT);
			return;
		}

		// create the basketlist contents
		String mailSubject = getString(R.string.basket_share_title) + "\n";
		// The body is built from filteredItems, so the current filter decides which entries are
		// shared.
		String mailBody = getBasketItemContentsList();

		// share the list
		shareIt(mailSubject, mailBody);
	}

	private void shareIt(String subject, String message)
	{
		// First finds the installed activities that accept a plain-text SEND, keeping only those
		// in a few hard-coded packages.
		PackageManager packageManager = getPackageManager();
		Intent sendIntent = new Intent();
		sendIntent.setAction("android.intent.action.SEND");
		sendIntent.setType("text/plain");

		// Flag 0 asks for every matching activity, not only the default ones.
		List<ResolveInfo> sendAppInfos = packageManager.queryIntentActivities(sendIntent, 0);

		List<Intent> supportedAppIntents = new ArrayList<Intent>();
		for (int i = 0; i < sendAppInfos.size(); i++)
		{
			Intent sendAppIntent = null;

			ResolveInfo sendAppInfo = sendAppInfos.get(i);
			String packageName = sendAppInfo.activityInfo.packageName;

			// Switching on a String needs Java 7; packages not named in a case leave sendAppIntent
			// null and are skipped.
			switch (packageName)
			{
				// facebook
				case "com.facebook.katana":
					sendAppIntent = new Intent("android.intent.action.SEND");
					sendAppIntent.setType("text/plain");
					sendAppIntent.setComponent(new ComponentName(packageName, sendAppInfo.activityInfo.name));
					sendAppIntent.putExtra(Intent.EXTRA_TEXT, subject + "\n\n" + message);
					break;
				// twitter
				case "com.twitter.android":
					sendAppIntent = new Intent("android.intent.action.SEND");
					sendAppIntent.setType("text/plain");
					sendAppIntent.setComponent(new ComponentName(packageName, sendAppInfo.activityInfo.name));
					sendAppIntent.putExtra(Intent.EXTRA_TEXT, subject + "\n\n" + message);
					break;
				// whatsapp
				case "com.whatsapp":
					sendAppIntent = new Intent("android.intent.action.SEND");
					sendAppIntent.setType("text/plain");
					sendAppIntent.setComponent(new ComponentName(packageName, sendAppInfo.activityInfo.name));
					sendAppIntent.putExtra(Intent.EXTRA_TEXT, subject + "\n\n" + message);
					break;
			}

			if (sendAppIntent != null)
			{
				// LabeledIntent keeps each app's own label and icon so it appears as a normal
				// entry in the chooser.
				supportedAppIntents.add(new LabeledIntent(sendAppIntent, packageName, sendAppInfo.loadLabel(packageManager), sendAppInfo.icon));
			}
		}

		// add mail intent by default if possible
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		// The mailto: SENDTO intent is the chooser's main target, so mail apps appear without
		// being listed; it gets the subject and body as separate extras.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);

		// add sms intent by default if possible
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
		// The SMS intent has no separate subject, so subject and body are joined with a blank line
		// under the "sms_body" key.
		smsIntent.putExtra("sms_body", subject + "\n\n" + message);
		// Added without checking for an SMS app; whether it can run is decided when the chooser
		// opens.
		supportedAppIntents.add(smsIntent);

		// create the intent
		if (supportedAppIntents.size() > 0)
		{
			String shareTitleMessage = this.getResources().getString(R.string.str_Share);

			// createChooser lists the apps handling the mail intent, and EXTRA_INITIAL_INTENTS
			// adds the collected app intents and the SMS intent at the front.
			Intent openInChooser = Intent.createChooser(emailIntent, shareTitleMessage);
			openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, supportedAppIntents.toArray(new Parcelable[0]));
			startActivity(openInChooser);
		}
		else
			CenterToast.show(this, getString(R.string.basket_share_noapps_found), Toast.LENGTH_SHORT);
	}

	// endregion

	// region Share Contents

	private String getBasketItemContentsList()
	{
		// Computed once before the loop so every count in the text is padded to the same width.
		int biggestCountStringLenght = getBiggestCountLength();

		StringBuilder sb = new StringBuilder();
		boolean genericProductAdded = false;

		// The text follows filteredItems, the list shown on screen, in display order.
		for (int i = 0; i < basketAdapter.filteredItems.size(); i++)
		{
			ListItem listItem = basketAdapter.filteredItems.get(i);

			// process header items
			if (listItem instanceof HeaderListItem)
			{
				HeaderListItem headerListItem = (HeaderListItem) listItem;
				String headerTitle = headerListItem.title;

				// A blank line goes before every header except one at the start, which separates
				// the groups.
				if (i > 0)
				{
					sb.append("\n"); // starting subsets
				}
				sb.append(headerTitle + "\n");
			}
			// process discountproductlistitem
			else if (listItem instanceof BasketDiscountListItem)
			{
				BasketDiscountListItem discountProductListItem = (BasketDiscountListItem) listItem;
				DiscountProduct discountProduct = discountProductListItem.discountProduct;

				// The padded count comes before the name, e.g. a basket with counts 3 and 12 gives
				// " 3" and "12".
				String count = fixedProductCountString(String.valueOf(discountProductListItem.getItemCount()), biggestCountStringLenght);
				String name = discountProduct.name;

				// Discount lines get an extra leading space, e.g. " 12 Milk" under a header line.
				sb.append(" " + count + " " + name + "\n");
			}
			// process genericproductlistitem
			else if (listItem instanceof BasketGenericListItem)
			{
				BasketGenericListItem genericListItem = (BasketGenericListItem) listItem;
				GenericProduct genericProduct = genericListItem.genericProduct;

				String count = fixedProductCountString(String.valueOf(genericListItem.getItemCount()), biggestCountStringLenght);
				String name = genericProduct.name;

				{
					// Only the first generic or ad item, when not at the start, is preceded by a
					// blank line, so all of them form one block.
					if (!genericProductAdded)
					{
						if (i > 0)
						{
							sb.append("\n"); // starting subsets
						}
					}

					// Generic and ad lines share the flag, so ad items after generic ones continue
					// the same block.
					sb.append(count + " " + name + "\n");
					genericProductAdded = true;
				}
			}
			// process adproductlistitem
			else if (listItem instanceof BasketAdListItem)
			{
				BasketAdListItem adListItem = (BasketAdListItem) listItem;
				AdProduct adProduct = adListItem.adProduct;
				String count = fixedProductCountString(String.valueOf(adListItem.getItemCount()), biggestCountStringLenght);
				String name = adProduct.name;


				{
					// Same block rule as for generic items, through the shared genericProductAdded
					// flag.
					if (!genericProductAdded)
					{
						if (i > 0)
						{
							sb.append("\n"); // starting subsets
						}
					}

					sb.append(count + " " + name + "\n");
					genericProductAdded = true;
				}
			}
		}

		// Example with a header "Dairy", one discount line and then one generic item: "Dairy\n 2
		// Milk\n\n1 Bread\n".
		return sb.toString();
	}

	// find the widest item count, used to align the counts
	private int getBiggestCountLength()
	{
		// Stays 0 when filteredItems holds no product items, e.g. only headers.
		int maxLenght = 0;
		int foundLenght = 0;
		// loop through the complete set, find the highest number
		for (ListItem listItem : basketAdapter.filteredItems)
		{
			// Counts 7, 12 and 103 give lengths 1, 2 and 3, so the width is 3.
			if (listItem instanceof BasketDiscountListItem)
			{
				foundLenght = String.valueOf(((BasketDiscountListItem) listItem).getItemCount()).length();
			}
			else if (listItem instanceof BasketGenericListItem)
			{
				foundLenght = String.valueOf(((BasketGenericListItem) listItem).getItemCount()).length();
			}
			else if (listItem instanceof BasketAdListItem)
			{
				foundLenght = String.valueOf(((BasketAdListItem) listItem).getItemCount()).length();
			}

			// For headers foundLenght keeps the previous value, which is never above the maximum,
			// so the result is unchanged.
			if (foundLenght > maxLenght)
				maxLenght = foundLenght;
		}

		return maxLenght;
	}

	private String fixedProductCountString(String productCount, int biggestCountLenght)
	{
		// Builds a format like "%1$3s", which right-aligns the count in that width: "7" becomes "
		// 7" and "103" stays "103".
		return String.format("%1$" + biggestCountLenght + "s", productCount);
	}

	// endregion

	// region private navigation

	private void navigateToDiscounts()
	{
		// Ending this activity returns to the screen below it in the back stack.
		finish();
		// Called right after finish so the given animations replace the default closing
		// transition.
		overridePendingTransition(R.anim.nothing, R.anim.nothing);
	}

	// endregion

	// region Soft Keys

	private void focusSearchField()
	{
		// focus the search box
		searchACTV.requestFocus();

		// open the keyboard
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a request the system may decline, e.g. when a hardware keyboard is
		// attached.
		mgr.showSoftInput(searchACTV, InputMethodManager.SHOW_IMPLICIT);
	}

	// endregion
	
	// region PopUp Dialogs
	
	private void showDeleteAllDialog()
	{
		// test if we have a correct order state
		if (basketAdapter.originalItems.size() == 0)
		{
			// With an empty basket no dialog opens, only a toast.
			CenterToast.show(this, getResources().getString(R.string.basket_yourBasketIsEmpty), Toast.LENGTH_SHORT);
		}
		else
		{
			// show a popup, asking for confirmation
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
						// Only the positive button clears; the alert is refreshed afterwards
						// because originalItems is now empty.
						case DialogInterface.BUTTON_POSITIVE:
							// clear list
							deleteAllListItems();
							toggleAddProductAlert();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// no button clicked
							break;
					}
				}
			};

			// One listener handles both buttons, and the choice is told apart by the which
			// argument.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.basket_doYouWantToClearAllItems)).setPositiveButton(getResources().getString(R.string.str_Clear), dialogClickListener)
					.setNegativeButton(getResources().getString(R.string.str_Cancel), dialogClickListener).show();
		}
	}
	
	// endregion

	// region Delete Items
	
	
	// deletes all listitems from the ListView
	private void deleteAllListItems()
	{

		// Works on originalItems so entries hidden by the Remaining filter are removed as well.
		if (basketAdapter.originalItems.size() > 0)
		{

			// clear all current products, reinitialise
			for (int i = 0; i < basketAdapter.originalItems.size(); i++)
			{
				// The size is read again on every pass because each adapter call below shrinks
				// originalItems while the loop runs.
				ListItem listItem = basketAdapter.originalItems.get(i);

				if (listItem instanceof BasketAdListItem)
				{
					BasketAdListItem adListItem = (BasketAdListItem) listItem;
					basketAdapter.removeAdProductItem(adListItem);
					// Stepping back one re-reads position i, which then holds the entry that
					// followed the removed one.
					i--;
				}
				else if (listItem instanceof BasketGenericListItem)
				{
					BasketGenericListItem genericListItem = (BasketGenericListItem) listItem;
					basketAdapter.removeGenericProductItem(genericListItem);
					i--;
				}
				else if (listItem instanceof BasketDiscountListItem)
				{
					BasketDiscountListItem discountListItem = (BasketDiscountListItem) listItem;
					// Discount removal reports how many list entries it took out, and the index is
					// stepped back by that number.
					int itemsRemovedCount = basketAdapter.removeDiscountProductItem(discountListItem);
					// Example: if an item and its header are removed together, the call returns 2
					// and i moves back two places.
					i -= itemsRemovedCount;
				}
			}

			// The view is refreshed once after every entry has been removed.
			basketAdapter.notifyDataSetChanged();
		}
	}

	// endregion
	
	// region storage

	private void loadPreviousListItems()
	{
		// load all adproducts from memory to the adapter
		for (int i = 0; i < UserSettings.SavedAdProducts.size(); i++)
		{
			// The product, count and overline lists are read by the same index, so all three must
			// have the same length.
			AdProduct adProduct = UserSettings.SavedAdProducts.get(i);
			// Re-adding a product count times rebuilds its quantity; a count of 0 adds nothing and
			// leaves listitem null.
			Integer itemCount = UserSettings.SavedAdProductCounts.get(i);
			Boolean isOverlined = UserSettings.SavedAdProductOverlines.get(i);

			BasketAdListItem listitem = null;
			// Only the item returned by the last add is kept, and the overline flag is set on it.
			for (int j = 0; j < itemCount; j++)
				listitem = basketAdapter.addAdProductItem(adProduct, false);
			
			// Ad items keep their overline state in isMarkedDeleted, and saveCurrentListItems
			// reads that same field back.
			if (isOverlined)
				if (listitem != null)
					listitem.isMarkedDeleted = true;
		}

		// load all genericproducts from memory to the adapter
		for (int i = 0; i < UserSettings.SavedGenericProducts.size(); i++)
		{
			GenericProduct genericProduct = UserSettings.SavedGenericProducts.get(i);
			Integer itemCount = UserSettings.SavedGenericProductCounts.get(i);
			Boolean isOverlined = UserSettings.SavedGenericProductOverlines.get(i);

			BasketGenericListItem listItem = null;
			for (int j = 0; j < itemCount; j++)
				listItem = basketAdapter.addGenericProductItem(genericProduct, false);
			
			if (isOverlined)
				if (listItem != null)
					listItem.isMarkedOverlined = true;
		}

		// load all discountproducts from memory to the adapter
		for (int i = 0; i < UserSettings.SavedDiscountProducts.size(); i++)
		{
			// Discount products are restored last, after ad and generic products, with the same
			// count-then-flag steps.
			DiscountProduct discountProduct = UserSettings.SavedDiscountProducts.get(i);
			Integer itemCount = UserSettings.SavedDiscountProductCounts.get(i);
			Boolean isOverlined = UserSettings.SavedDiscountProductOverlines.get(i);

			BasketDiscountListItem listItem = null;
			for (int j = 0; j < itemCount; j++)
				listItem = basketAdapter.addDiscountProductItem(discountProduct, false);

			if (isOverlined)
				if (listItem != null)
					listItem.isMarkedDeleted = true;
		}

		// finally, notifyDataSetChanged
		basketAdapter.notifyDataSetChanged();
	}

	private void saveCurrentListItems()
	{
		// All nine lists are emptied first so each save is a full snapshot and not appended to the
		// last one.
		UserSettings.SavedAdProducts.clear();
		UserSettings.SavedAdProductCounts.clear();
		UserSettings.SavedAdProductOverlines.clear();
		UserSettings.SavedGenericProducts.clear();
		UserSettings.SavedGenericProductCounts.clear();
		UserSettings.SavedGenericProductOverlines.clear();
		UserSettings.SavedDiscountProducts.clear();
		UserSettings.SavedDiscountProductCounts.clear();
		UserSettings.SavedDiscountProductOverlines.clear();

		// Walks originalItems, so items hidden by the filter are saved too; entries of any other
		// type, such as headers, are skipped.
		for (int i = 0; i < basketAdapter.originalItems.size(); i++)
		{
			ListItem listItem = basketAdapter.originalItems.get(i);

			if (listItem instanceof BasketAdListItem)
			{
				BasketAdListItem adListItem = (BasketAdListItem) listItem;
				UserSettings.SavedAdProducts.add(adListItem.adProduct);
				UserSettings.SavedAdProductCounts.add(adListItem.getItemCount());
				UserSettings.SavedAdProductOverlines.add(adListItem.isMarkedDeleted);
			}

			// The three checks are independent ifs, so each item is saved under each product type
			// it belongs to.
			if (listItem instanceof BasketGenericListItem)
			{
				BasketGenericListItem genericListItem = (BasketGenericListItem) listItem;
				UserSettings.SavedGenericProducts.add(genericListItem.genericProduct);
				UserSettings.SavedGenericProductCounts.add(genericListItem.getItemCount());
				UserSettings.SavedGenericProductOverlines.add(genericListItem.isMarkedOverlined);
			}

			if (listItem instanceof BasketDiscountListItem)
			{
				BasketDiscountListItem discountListItem = (BasketDiscountListItem) listItem;
				UserSettings.SavedDiscountProducts.add(discountListItem.discountProduct);
				UserSettings.SavedDiscountProductCounts.add(discountListItem.getItemCount());
				UserSettings.SavedDiscountProductOverlines.add(discountListItem.isMarkedDeleted);
			}
		}

		// The rebuilt lists are only in memory until these three calls store them.
		UserSettings.saveAdProductsSettings();
		UserSettings.saveGenericProductsSettings();
		UserSettings.saveDiscountProductsSettings();
	}

	// endregion
}
