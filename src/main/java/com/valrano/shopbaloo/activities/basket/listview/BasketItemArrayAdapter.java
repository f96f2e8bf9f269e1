/*
 * Keeps the basket in one flat list with three regions. Generic products come first, then ad
 * products, then one store header per store, each followed directly by its discount products.
 * Adding a product that is already present raises that row's count instead of adding a new row.
 * Otherwise the new row is inserted at the end of its region in both originalItems and
 * filteredItems, and it is flagged when DiscountsActivity reports a matching discount. The two
 * static counters mark the region borders, so every generic or ad insert and removal must update
 * them. BasketListItemFilter relies on this same layout when it rebuilds filteredItems.
 */
package com.valrano.shopbaloo.activities.basket.listview;

import android.util.Log;
import android.widget.Filter;
import android.widget.Filterable;

import com.valrano.shopbaloo.activities.basket.BasketActivity;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.activities.discounts.listview.DiscountProductListItem;
import com.valrano.shopbaloo.listviewadapter.BaseItemArrayAdapter;
import com.valrano.shopbaloo.listviewadapter.HeaderListItem;
import com.valrano.shopbaloo.listviewadapter.ListItem;
import com.valrano.shopbaloo.models.AdProduct;
import com.valrano.shopbaloo.models.DiscountProduct;
import com.valrano.shopbaloo.models.GenericProduct;
import com.valrano.shopbaloo.models.Store;

import java.util.ArrayList;

public class BasketItemArrayAdapter extends BaseItemArrayAdapter implements Filterable
{
	private final BasketListItemFilter filter;
	public static ArrayList<DiscountProductListItem> itemQueue = new ArrayList<DiscountProductListItem>();
	/**
	 * Number of generic rows, which is also the index where the ad region starts. It is static, so
	 * every adapter instance shares it, and a new adapter resets it.
	 */
	public static int genericProductsCount = 0;
	/**
	 * Number of ad rows. The generic count plus this count is the index where the store headers
	 * begin.
	 */
	public static int adProductsCount = 0;
	
	public BasketItemArrayAdapter(BasketActivity mBasketActivity)
	{
		super(mBasketActivity);
		this.filter = new BasketListItemFilter(this);
		// The counters are reset here because they are static and would otherwise carry the
		// previous adapter's region sizes into this empty list.
		genericProductsCount = 0;
		adProductsCount = 0;
	}
	
	/**************************** DiscountProduct stuff ************************************/
	
	public BasketDiscountListItem addDiscountProductItem(DiscountProduct newDiscountProduct, boolean notifyDataSetChanged)
	{
		BasketDiscountListItem newDiscountListItem = null;
		
		try
		{
			// A missing store header is built from the store record and appended at the end of
			// both lists, after all generic and ad rows.
			HeaderListItem parentHeader = doesHeaderExists(newDiscountProduct.storeid);
			
			if (parentHeader == null)
			{
				final Store foundStore = Store.getStore(newDiscountProduct.storeid);
				parentHeader = new HeaderListItem(foundStore, foundStore.name);
				originalItems.add(parentHeader);
				filteredItems.add(parentHeader);
			}
			
			// A product with the same id in the same store is a duplicate. It only has its count
			// raised, so no second row appears.
			BasketDiscountListItem basketDiscountListItemExists = doesDiscountItemExists(newDiscountProduct.id, newDiscountProduct.storeid);
			if (basketDiscountListItemExists != null)
			{
				newDiscountListItem = basketDiscountListItemExists;
				newDiscountListItem.increaseItemCount(null);
			}
			else
			{
				newDiscountListItem = new BasketDiscountListItem(newDiscountProduct);
				final boolean doesDiscountExists = DiscountsActivity.doesDiscountExistsByDiscountProductID(newDiscountListItem.discountProduct.id);
				if (doesDiscountExists == true) newDiscountListItem.isMarkedDiscounted = true;
				// addSubItem runs before the index is computed, so subItems.size() already
				// includes the new item.
				parentHeader.addSubItem(newDiscountListItem);
				
				// The insert position is just past the header's last sub-item. For a header at
				// index 5 with items at 6 and 7, the size becomes 3 after adding, which gives
				// index 8. Using the same index in filteredItems lands in the same spot only while
				// filteredItems holds the same sequence as originalItems.
				final int currentParentIndexInAdapter = originalItems.indexOf(parentHeader);
				final int parentAbsoluteCurrentLength = currentParentIndexInAdapter + parentHeader.subItems.size();
				
				originalItems.add(parentAbsoluteCurrentLength, newDiscountListItem);
				filteredItems.add(parentAbsoluteCurrentLength, newDiscountListItem);
			}
			if (notifyDataSetChanged == true) notifyDataSetChanged();
		}
		catch (Exception ex)
		{
			Log.e("Error", ex.getLocalizedMessage());
			newDiscountListItem = null;
		}
		return newDiscountListItem;
	}

	public int removeDiscountProductItem(BasketDiscountListItem discountProductListItem)
	{
		// Delegates to the base adapter's sub-item removal and passes its result through.
		return removeSubItem(discountProductListItem);
	}
	
	/**
	 * Scans originalItems, so rows hidden by the current filter are still found. The first match
	 * wins.
	 */
	@Override
	public BasketDiscountListItem doesDiscountItemExists(int discountProductID, int storeID)
	{
		BasketDiscountListItem foundDiscountListItem = null;
		
		for (ListItem listItem : originalItems)
		{
			if (listItem instanceof BasketDiscountListItem)
			{
				BasketDiscountListItem DiscountListItem = (BasketDiscountListItem) listItem;
				if (DiscountListItem.discountProduct.id == discountProductID && DiscountListItem.discountProduct.storeid == storeID)
				{
					foundDiscountListItem = DiscountListItem;
					break;
				}
			}
		}
		
		return foundDiscountListItem;
	}
	
	/**************************** AdProduct stuff ************************************/
	
	public BasketAdListItem addAdProductItem(AdProduct adProduct, boolean notifyDataSetChanged)
	{
		BasketAdListItem adListItem = null;
		
		try
		{
			// Ads are matched by id alone, without a store.
			BasketAdListItem adListItemExists = doesAdItemExists(adProduct.id);
			if (adListItemExists != null)
			{
				adListItem = adListItemExists;
				adListItem.increaseItemCount(null);
			}
			else
			{
				adListItem = new BasketAdListItem(adProduct);
				// An ad is flagged when a discount exists that uses the ad's name as its keyword.
				final boolean doesDiscountExists = DiscountsActivity.doesDiscountExistsByKeyword(adProduct.name);
				if (doesDiscountExists == true) adListItem.isMarkedDiscounted = true;
				
				// The row goes at the end of the ad region. With 2 generic rows and 1 ad row that
				// is index 3, just before the first store header.
				originalItems.add(genericProductsCount + adProductsCount, adListItem);
				filteredItems.add(genericProductsCount + adProductsCount, adListItem);
				adProductsCount++;
			}
			if (notifyDataSetChanged == true) notifyDataSetChanged();
		}
		catch (Exception ex)
		{
			Log.e("Error", ex.getLocalizedMessage());
			adListItem = null;
		}
		return adListItem;
	}
	
	public void removeAdProductItem(BasketAdListItem adProductListItem)
	{
		// Lowering the count keeps later generic and ad inserts pointing at the right region
		// border.
		adProductsCount--;
		removeSingleListItem(adProductListItem);
	}

	public BasketAdListItem doesAdItemExists(int adProductID)
	{
		BasketAdListItem foundAdItemListItem = null;
		
		for (ListItem listItem : originalItems)
		{
			if (listItem instanceof BasketAdListItem)
			{
				BasketAdListItem AdItemListItem = (BasketAdListItem) listItem;
				if (AdItemListItem.adProduct.id == adProductID)
				{
					foundAdItemListItem = AdItemListItem;
					break;
				}
			}
		}
		return foundAdItemListItem;
	}
	
	/**************************** GenericProduct stuff ************************************/

	public BasketGenericListItem addGenericProductItem(GenericProduct newGenericProduct, boolean notifyDataSetChanged)
	{
		BasketGenericListItem newGenericListItem = null;
		
		try
		{
			BasketGenericListItem genericListItemExists = null;
			// Catalogue products (id 0 or above) are matched by id. Typed products carry id -1, so
			// they can only be matched by name.
			if (newGenericProduct.id > -1)
			{
				genericListItemExists = doesGenericItemExists(newGenericProduct.id);
			}
			else
			{
				genericListItemExists = doesGenericItemExists(newGenericProduct.name);
			}
			if (genericListItemExists != null)
			{
				newGenericListItem = genericListItemExists;
				newGenericListItem.increaseItemCount(null);
			}
			else
			{
				newGenericListItem = new BasketGenericListItem(newGenericProduct);
				final boolean doesDiscountExists = DiscountsActivity.doesDiscountExistsByKeyword(newGenericListItem.genericProduct.name);
				if (doesDiscountExists == true) newGenericListItem.isMarkedDiscounted = true;
				
				// The row goes at the end of the generic region, which also moves every ad and
				// store row down one index.
				originalItems.add(genericProductsCount, newGenericListItem);
				filteredItems.add(genericProductsCount, newGenericListItem);
				genericProductsCount++;
			}
			if (notifyDataSetChanged == true) notifyDataSetChanged();
		}
		catch (Exception ex)
		{
			Log.e("Error", ex.getLocalizedMessage());
			newGenericListItem = null;
		}
		return newGenericListItem;
	}
	
	public void removeGenericProductItem(BasketGenericListItem genericProductListItem)
	{
		// Lowering the count keeps the next ad insert at the right index.
		genericProductsCount--;
		removeSingleListItem(genericProductListItem);
	}

	public BasketGenericListItem doesGenericItemExists(int genericProductID)
	{
		BasketGenericListItem foundGenericItemListItem = null;
		
		for (ListItem listItem : originalItems)
		{
			if (listItem instanceof BasketGenericListItem)
			{
				BasketGenericListItem GenericItemListItem = (BasketGenericListItem) listItem;
				if (GenericItemListItem.genericProduct.id == genericProductID)
				{
					foundGenericItemListItem = GenericItemListItem;
					break;
				}
			}
		}
		return foundGenericItemListItem;
	}

	public BasketGenericListItem doesGenericItemExists(String genericProductName)
	{
		BasketGenericListItem foundGenericItemListItem = null;
		// The comparison ignores case, so "Milk" and "milk" count as the same typed product.
		final String genericProductNameInLowerCase = genericProductName.toLowerCase();
		
		for (ListItem listItem : originalItems)
		{
			if (listItem instanceof BasketGenericListItem)
			{
				final BasketGenericListItem GenericItemListItem = (BasketGenericListItem) listItem;
				
				// Catalogue rows are skipped, so a typed name never merges into a catalogue row
				// with the same name.
				if (GenericItemListItem.genericProduct.id > -1)
				{
					continue;
				}
				if (GenericItemListItem.genericProduct.name.toLowerCase().equals(genericProductNameInLowerCase))
				{
					foundGenericItemListItem = GenericItemListItem;
					break;
				}
			}
		}
		return foundGenericItemListItem;
	}
	
	/**************************** Filter stuff ************************************/
	
	@Override
	public Filter getFilter()
	{
		return filter;
	}
	
}
