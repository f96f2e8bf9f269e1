/*
 * Turns the search box text into basket suggestions on the filter's worker thread, then publishes
 * them into CustomAutoCompleteAdapter. It runs two local database queries. The first finds active
 * ad products whose own name, or a linked generic product's name, contains the text. The second
 * finds generic products whose name contains it. Ads come first, each with its brand image when
 * one exists, followed by generic products. When no result equals the text (ignoring case), a
 * free-text generic product with id -1 goes at the top, so the user can add exactly what they
 * typed.
 */
package com.valrano.shopbaloo.activities.basket.searchview;

import android.widget.Filter;

import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.models.AdProduct;
import com.valrano.shopbaloo.models.BrandImage;
import com.valrano.shopbaloo.models.GenericProduct;

import java.util.ArrayList;

public class AutoCompleteFilter extends Filter
{
	private final CustomAutoCompleteAdapter adapter;

    public AutoCompleteFilter(CustomAutoCompleteAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
    
    @Override
    protected FilterResults performFiltering(CharSequence userInput)
    {
    	final FilterResults results = new FilterResults();
        
        if (userInput == null)
        {
        	userInput = "";
        }
        
        ArrayList<AutoCompleteItem> displayableItems = new ArrayList<AutoCompleteItem>();
        
        // Checks the trimmed length, so input of only spaces runs no query either.
        if (userInput.toString().trim().length() != 0)
        {
        	final String trimmedUserInput = userInput.toString().trim();
        	// The input is lowercased once so the equality checks below also ignore case, as the
        	// NOCASE comparisons do in SQL.
        	final String trimmedUpperedUserInput = trimmedUserInput.toLowerCase();
        	// Example: input "  Apple " gives "apple", the contains pattern "%apple%" and the
        	// starts-with pattern "apple%".
        	final String trimmedUpperedWhereQueryParameter = "%" + trimmedUpperedUserInput + "%";
        	final String trimmedUpperedOrderByQueryParameter = trimmedUpperedUserInput + "%";
        	
            final StringBuilder sql = new StringBuilder();
        	
    		// DISTINCT collapses the repeated ad rows the LEFT JOIN yields when one ad links to
    		// several generic products. The LEFT JOIN also keeps ads with no linked generic
    		// product.
    		sql.append("SELECT DISTINCT ");
    		sql.append("adproduct.id, ");
    		sql.append("adproduct.brandid, ");
    		sql.append("adproduct.categoryid, ");
    		sql.append("adproduct.name, ");
    		sql.append("adproduct.start, ");
    		sql.append("adproduct.stop ");
    		sql.append("FROM adproduct ");
    		sql.append("LEFT JOIN adproducts_genericproducts ");
    		sql.append("ON adproducts_genericproducts.adproductid = adproduct.id ");
    		sql.append("LEFT JOIN genericproduct ");
    		sql.append("ON adproducts_genericproducts.genericproductid = genericproduct.id ");
    		sql.append("WHERE ");
    		// Only ads whose start and stop span the current moment are returned. datetime('now')
    		// is SQLite's current UTC time.
    		sql.append("datetime(adproduct.start) <= datetime('now') AND ");
    		sql.append("datetime(adproduct.stop) >= datetime('now') AND ");
    		sql.append("(");
    		sql.append("adproduct.name LIKE ? COLLATE NOCASE OR ");
    		sql.append("genericproduct.name LIKE ? COLLATE NOCASE");
    		sql.append(") ");
    		// Ranks an exact name match first, then names that start with the input, then the
    		// rest.
    		sql.append("ORDER BY (CASE ");
    		sql.append("WHEN adproduct.name = ? COLLATE NOCASE THEN 1 ");
    		sql.append("WHEN adproduct.name LIKE ? COLLATE NOCASE THEN 2 ");
    		sql.append("ELSE 3 END)");
    		sql.append(";");
    		
    		// The four values bind to the ? marks in order: contains, contains, the input itself,
    		// starts-with.
    		final ArrayList<AdProduct> foundAdproductItems = Database.<AdProduct>select(AdProduct.class, sql.toString(), new String[]{trimmedUpperedWhereQueryParameter, trimmedUpperedWhereQueryParameter, trimmedUpperedUserInput, trimmedUpperedOrderByQueryParameter});
    		
    		// Empties the builder so it can be reused for the second query.
    		sql.setLength(0);
    		
    		sql.append("SELECT * FROM genericproduct WHERE ");
    		sql.append("genericproduct.name LIKE ? COLLATE NOCASE ");
    		sql.append("ORDER BY (CASE ");
    		// Starts-with matches sort first, then results are alphabetical by name within each
    		// group.
    		sql.append("WHEN genericproduct.name LIKE ? COLLATE NOCASE THEN 1 ");
    		sql.append("ELSE 2 END), genericproduct.name");
    		sql.append(";");
    		
    		ArrayList<GenericProduct> foundGenericProductItems = Database.<GenericProduct>select(GenericProduct.class, sql.toString(), new String[]{trimmedUpperedWhereQueryParameter, trimmedUpperedOrderByQueryParameter});
    		
    		// Records whether any result equals the input, ignoring case. Only null versus
    		// non-null is tested later.
    		String queryWasDirectlyFound = null;
    		
    		for (AdProduct adProduct : foundAdproductItems)
    		{
    			final AutoCompleteItem newAutoCompleteItem;

    			// A missing brand, brand image record or image file each falls back to no icon.
    			if (adProduct.brandid != null)
    			{
	    			final BrandImage brandImage = BrandImage.getBrandImage(adProduct.brandid);
	    			
	    	    	if (brandImage != null && brandImage.imagefile != null)
	    	    	{
	    	    		newAutoCompleteItem = new AutoCompleteItem(adProduct.name, adProduct, brandImage.getImageFile());
	    	    	}
	    	    	else
	    	    	{
	    	    		newAutoCompleteItem = new AutoCompleteItem(adProduct.name, adProduct, null);
	    	    	}
    			}
    			else
	    		{
    	    		newAutoCompleteItem = new AutoCompleteItem(adProduct.name, adProduct, null);
	    		}
    			
    			if (adProduct.name.toLowerCase().equals(trimmedUpperedUserInput))
    			{
    				// Found exactly the user's input
    				
    				queryWasDirectlyFound = adProduct.name;
    			}
    			
    			displayableItems.add(newAutoCompleteItem);
    		}
    		
    		for (GenericProduct genericProduct : foundGenericProductItems)
    		{
    			final AutoCompleteItem newAutoCompleteItem;

    			if (genericProduct.name.toLowerCase().equals(trimmedUpperedUserInput))
    			{
    				// Found exactly the user's input
    				
    				queryWasDirectlyFound = genericProduct.name;
    			}

    			newAutoCompleteItem = new AutoCompleteItem(genericProduct.name, genericProduct, null);
    			displayableItems.add(newAutoCompleteItem);
    		}
    		
    		if (queryWasDirectlyFound == null)
    		{
    			// Keeps the trimmed input's own casing, so "  Apple " adds "Apple". The -1 id
    			// sends it down the name-matching path in
    			// BasketItemArrayAdapter.addGenericProductItem.
    			final GenericProduct userProduct = new GenericProduct(-1, trimmedUserInput, -1);
    			final AutoCompleteItem newAutoCompleteItem = new AutoCompleteItem(userProduct.name, userProduct, null);
    			// Index 0 puts the typed text above every database match.
    			displayableItems.add(0, newAutoCompleteItem);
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
    	final ArrayList<AutoCompleteItem> foundItems = (ArrayList<AutoCompleteItem>) results.values;
    	
    	// This runs on the UI thread. Old suggestions are dropped before the new ones are added.
    	adapter.clear();
    	
        if (foundItems != null)
        {
        	adapter.addAll(foundItems);
        }
        adapter.notifyDataSetChanged();
    }
    
}
