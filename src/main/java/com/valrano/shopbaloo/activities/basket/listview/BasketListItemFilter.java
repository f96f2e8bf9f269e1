/*
 * Builds the visible basket list on the Android filter's worker thread, then swaps it into the
 * adapter on the UI thread. The constraint is read as a boolean. Null or "true" shows every row;
 * anything else hides generic rows marked overlined and ad or discount rows marked deleted. A
 * store header stays only while at least one of its discount rows is still shown. The walk depends
 * on the layout BasketItemArrayAdapter builds, where each header's discount rows sit right after
 * it.
 */
package com.valrano.shopbaloo.activities.basket.listview;

import android.util.Log;
import android.widget.Filter;

import com.valrano.shopbaloo.listviewadapter.HeaderListItem;
import com.valrano.shopbaloo.listviewadapter.ListItem;

import java.util.ArrayList;

public class BasketListItemFilter extends Filter
{
	private final BasketItemArrayAdapter adapter;

    public BasketListItemFilter(BasketItemArrayAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
    
    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults results = new FilterResults();

        boolean displayAllBasketItems = true;
        
        if (constraint != null)
        {
        	// Boolean.valueOf returns true only for "true" in any letter case, so "false", "" or
        	// "no" all hide removed rows.
        	displayAllBasketItems = Boolean.valueOf(constraint.toString());
        }
        
        ArrayList<ListItem> displayableItems = new ArrayList<ListItem>();
        
        if (displayAllBasketItems == true)
        {
        	// This copies references: the result is a new list that shares the same item objects.
        	displayableItems.addAll(adapter.originalItems);
        }
        else
        {
            try
            {
                for (int i = 0; i < adapter.originalItems.size(); i++)
                {
                    ListItem currentItem = adapter.originalItems.get(i);
                    
                    if (currentItem instanceof HeaderListItem)
                    {
                    	final HeaderListItem currentHeader = (HeaderListItem) currentItem;
                    	boolean currentHeaderAdded = false;
                    	
                    	final int allSubItemsCount = currentHeader.subItems.size();
                    	// This is the index of the header's last sub-item. A header at index 4
                    	// with three items ends at 7.
                    	final int currentAbsoluteHeaderLength = i + allSubItemsCount;
                    	
                    	// Steps past the header to its first sub-item.
                    	i++;
                    	
                    	for (; i <= currentAbsoluteHeaderLength; i++)
                    	{
                    		// Every row in a header's range is assumed to be a discount row. Any
                    		// other type throws, and the exception is caught below.
                    		final BasketDiscountListItem currentSubItemListItem = (BasketDiscountListItem) adapter.originalItems.get(i);
                    		
                    		if (currentSubItemListItem.isMarkedDeleted == false)
                    		{
                        		// The header is added lazily, just before its first shown row, so
                        		// a store whose rows are all deleted disappears.
                        		if (currentHeaderAdded == false)
                        		{
                        			displayableItems.add(currentHeader);
                        			currentHeaderAdded = true;
                        		}
                        		displayableItems.add(currentSubItemListItem);
                    		}
                    	}
                    	// The inner loop leaves i one past the last sub-item. This decrement lets
                    	// the outer loop's increment land on the next row.
                    	i--;
                    }
                    else if (currentItem instanceof BasketAdListItem)
                    {
                    	final BasketAdListItem adBasketListItem = (BasketAdListItem)currentItem;
                    	
                    	if (adBasketListItem.isMarkedDeleted == false)
                    	{
                        	displayableItems.add(adBasketListItem);
                    	}
                    }
                    else if (currentItem instanceof BasketGenericListItem)
                    {
                    	final BasketGenericListItem genericBasketListItem = (BasketGenericListItem)currentItem;
                    	
                    	// Generic rows are hidden by the overlined mark, not by the deleted mark
                    	// used for ads and discounts.
                    	if (genericBasketListItem.isMarkedOverlined == false)
            			{
                        	displayableItems.add(genericBasketListItem);
            			}
                    }
                }
            }
            catch (Exception ex)
            {
                // If an exception occurs, the rows gathered so far are still published.
                Log.e("Error", ex.getLocalizedMessage());
            }
        }

        // Set and return
        results.values = displayableItems;
        results.count = displayableItems.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
    	// filteredItems is cleared even when no values come back, which leaves the list empty.
    	adapter.filteredItems.clear();
    	
        if (results.values != null)
        {
            ArrayList<ListItem> foundItems = (ArrayList<ListItem>) results.values;
            
            if (foundItems.size() > 0)
            {
                adapter.filteredItems.addAll(foundItems);
            }
        }
        adapter.notifyDataSetChanged();
    }
    
}
