/*
 * Narrows the discounts list by an optional store and an optional search text. Each pass rebuilds
 * the result from the adapter's originalItems and writes it into filteredItems. performFiltering,
 * run by android.widget.Filter on a worker thread, picks one of four cases. Store-only filtering
 * walks the in-memory list. Keyword searches ask the database for the ids of currently active
 * matching products, then pick those rows out of the list. The list walks rely on originalItems
 * placing each header immediately before its subItems. publishResults, on the UI thread, replaces
 * the list contents and notifies the adapter.
 */
package com.valrano.shopbaloo.activities.discounts.listview;

import android.util.Log;
import android.widget.Filter;

import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.listviewadapter.HeaderListItem;
import com.valrano.shopbaloo.listviewadapter.ListItem;
import com.valrano.shopbaloo.models.Store;

import java.util.ArrayList;

import org.json.JSONArray;

public class DiscountProductListItemFilter extends Filter
{
    /**
     * originalItems is read from this adapter, and filteredItems is replaced in publishResults.
     */
    private final DiscountsItemArrayAdapter adapter;
    public DiscountProductListItemFilter(DiscountsItemArrayAdapter mAdapter)
    {
        adapter = mAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults results = new FilterResults();
        ArrayList<ListItem> foundItems = new ArrayList<>();

        // A null constraint counts as empty text, and surrounding spaces are ignored, so "  "
        // shows everything.
        String trimmedFilterInput = (constraint == null ? "" : constraint).toString().trim();
        // Read from the activity on each pass, so a new store choice takes effect at the next
        // filter call.
        Store storeFilter = adapter.discountsActivity.getStoreFilter();

        if(trimmedFilterInput.trim().length() == 0 && storeFilter == null)
        {
            // With neither filter, the full list is copied unchanged.
            foundItems.addAll(adapter.originalItems);
        }
        else if(trimmedFilterInput.length() == 0 && storeFilter != null)
        {
            //filter just by the store
            foundItems.addAll(getDiscountProductsByStoreID(storeFilter.id));
        }
        else if(trimmedFilterInput.length() > 0 && storeFilter == null)
        {
            //filter just by the keyword search
            foundItems.addAll(getDiscountProductsByKeyword(trimmedFilterInput));
        }
        else
        {
            //filter by both the store and the keyword search
            foundItems.addAll(getDiscountProductsByStoreIDAndKeyword(storeFilter.id, trimmedFilterInput));
        }

        results.values = foundItems;
        results.count = foundItems.size();
        return results;
    }

    //this is to be used when we choose just a store filter
    private ArrayList<ListItem> getDiscountProductsByStoreID(int filteringStoreID)
    {
        // Copies the block of the header whose store id matches, header first and then its
        // subItems, and skips every other block.
        ArrayList<ListItem> results = new ArrayList<>();

        ListItem currentItem;
        HeaderListItem header;
        Store store;
        DiscountProductListItem discountItem;
        int subItemsCount, lastSubItemIndex;
        for(int i = 0; i < adapter.originalItems.size(); i ++)
        {
            currentItem = adapter.originalItems.get(i);
            // Only headers are examined; sub rows are either skipped here or consumed by the inner
            // loop.
            if(!(currentItem instanceof HeaderListItem))
            {
                continue;
            }
            header = (HeaderListItem)currentItem;
            store = header.getObject();

            //check if the header's store matches the filtering store
            if(store.id == filteringStoreID)
            {
                subItemsCount = header.subItems.size();
                //add the header of the subitems
                results.add(header);
                //now add the subitems
                lastSubItemIndex = i + subItemsCount;
                // Depends on the header's subItems following it directly. For example, a header at
                // index 3 with 2 subItems copies indices 4 and 5.
                for(i = i + 1; i <= lastSubItemIndex; i ++)
                {
                    // The cast assumes each sub row in the block is a DiscountProductListItem.
                    discountItem = (DiscountProductListItem)adapter.originalItems.get(i);
                    results.add(discountItem);
                }
                // The inner loop leaves i one past the block (6 in the example). Stepping back
                // lets the outer i++ land on the next entry instead of skipping it.
                i --;
            }
        }

        return results;
    }

    //this is to be used when we choose just a search filter
    private ArrayList<ListItem> getDiscountProductsByKeyword(String trimmedKeyword)
    {
        ArrayList<ListItem> results = new ArrayList<>();

        // Wildcards on both sides match the text anywhere in a name. Any % or _ the user types
        // also acts as a LIKE wildcard.
        String searchString = ("%" + trimmedKeyword + "%");

        //get the discounts ids of all the matching discount products that are active now
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT discountproduct.id ");
        sql.append("FROM discountproduct ");
        sql.append("LEFT JOIN discountproducts_genericproducts ");
        sql.append("ON discountproducts_genericproducts.discountproductid = discountproduct.id ");
        // LEFT JOINs keep products that have no linked generic product, so they can still match on
        // their own name. A product linked to several generic products can return its id more than
        // once.
        sql.append("LEFT JOIN genericproduct ");
        sql.append("ON discountproducts_genericproducts.genericproductid = genericproduct.id ");
        sql.append("WHERE ");
        // Only discounts whose start-to-stop range includes the current time are returned.
        sql.append("datetime(discountproduct.start) <= datetime('now') AND ");
        sql.append("datetime(discountproduct.stop) >= datetime('now') AND ");
        sql.append("(");
        // COLLATE NOCASE makes the match ignore case, though SQLite's NOCASE folds ASCII letters
        // only.
        sql.append("discountproduct.name LIKE ? COLLATE NOCASE OR ");
        sql.append("genericproduct.name LIKE ? COLLATE NOCASE");
        sql.append(")");
        sql.append(";");
        // The same text is bound twice, once for each LIKE placeholder.
        String[] parameters = new String[]{searchString, searchString};
        JSONArray foundIDResults = Database.selectJSONArray(sql.toString(), parameters);

        ArrayList<Integer> foundIDs = new ArrayList<Integer>();
        for(int i = 0; i < foundIDResults.length(); i ++)
        {
            try
            {
                foundIDs.add(foundIDResults.getJSONObject(i).getInt("id"));
            }
            catch (Exception e)
            {
                // A row that cannot be read is logged and left out, and the search continues.
                Log.e("JSON Error", e.getLocalizedMessage());
            }
        }

        // The query supplies only ids; the rows come from the list, so headers and order follow
        // originalItems.
        results.addAll(getDiscountProductsByIDs(foundIDs));

        return results;
    }

    //this is to be used when we choose both a store and a search filter
    private ArrayList<ListItem> getDiscountProductsByStoreIDAndKeyword(int filteringStoreID, String trimmedKeyword)
    {
        ArrayList<ListItem> results = new ArrayList<>();

        String searchString = ("%" + trimmedKeyword + "%");

        //get the discounts ids of all the matching discount products that are active now
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT discountproduct.id ");
        sql.append("FROM discountproduct ");
        sql.append("LEFT JOIN discountproducts_genericproducts ");
        sql.append("ON discountproducts_genericproducts.discountproductid = discountproduct.id ");
        sql.append("LEFT JOIN genericproduct ");
        sql.append("ON discountproducts_genericproducts.genericproductid = genericproduct.id ");
        sql.append("WHERE ");
        sql.append("datetime(discountproduct.start) <= datetime('now') AND ");
        sql.append("datetime(discountproduct.stop) >= datetime('now') AND ");
        // The store match here is done in SQL against discountproduct.storeid.
        sql.append("discountproduct.storeid = ? AND ");
        sql.append("(");
        sql.append("discountproduct.name LIKE ? COLLATE NOCASE OR ");
        sql.append("genericproduct.name LIKE ? COLLATE NOCASE");
        sql.append(")");
        sql.append(";");
        // The order matches the placeholders: store id first, then the search text for each LIKE.
        String[] parameters = new String[]{String.valueOf(filteringStoreID), searchString, searchString};
        JSONArray foundIDResults = Database.selectJSONArray(sql.toString(), parameters);

        ArrayList<Integer> foundIDs = new ArrayList<Integer>();
        for(int i = 0; i < foundIDResults.length(); i ++)
        {
            try
            {
                foundIDs.add(foundIDResults.getJSONObject(i).getInt("id"));
            }
            catch (Exception e)
            {
                Log.e("JSON Error:" , e.getLocalizedMessage());
            }
        }

        results.addAll(getDiscountProductsByIDs(foundIDs));

        return results;
    }

    //shared helper of the search methods: collects the items with the given ids, each under its header
    private ArrayList<ListItem> getDiscountProductsByIDs(ArrayList<Integer> IDs)
    {
        // Walks every header block and adds a header only before its first matching row, so
        // headers with no matches drop out. Example: with ids [7, 9], header A holding 7 and 8,
        // and header B holding 9, the result is A, 7, B, 9.
        ArrayList<ListItem> results = new ArrayList<>();

        ListItem currentItem;
        HeaderListItem header;
        DiscountProductListItem discountItem;
        Integer id;
        int subItemsCount, lastSubItemIndex;
        boolean headerIsAdded = false;
        for(int i = 0; i < adapter.originalItems.size(); i ++)
        {
            currentItem = adapter.originalItems.get(i);
            if(!(currentItem instanceof HeaderListItem))
            {
                continue;
            }

            header = (HeaderListItem)currentItem;
            headerIsAdded = false;

            subItemsCount = header.subItems.size();
            //now add the subitems
            lastSubItemIndex = i + subItemsCount;
            for(i = i + 1; i <= lastSubItemIndex; i ++)
            {
                discountItem = (DiscountProductListItem)adapter.originalItems.get(i);
                // Boxed so that the remove below calls remove(Object) and drops the value, not
                // remove(int), which would drop by index.
                id = new Integer(discountItem.discountProduct.id);

                if(IDs.contains(id))
                {
                    // Each match removes one copy of the id from the caller's list. An id
                    // therefore matches as many rows as the query returned copies of it.
                    IDs.remove(id);
                    //add the header of the subitems if not already added
                    if(!headerIsAdded)
                    {
                        results.add(header); headerIsAdded = true;
                    }
                    //add the discount product item
                    results.add(discountItem);
                }
            }
            // The same step back as in the store-only walk, so the next header is not skipped.
            i --;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        // Cleared first, so an empty result leaves an empty list rather than the previous rows.
        adapter.filteredItems.clear();
        if(results != null && results.count > 0)
        {
            // performFiltering always stores an ArrayList of ListItem in values, which this cast
            // relies on.
            adapter.filteredItems.addAll((ArrayList<ListItem>)results.values);
        }
        adapter.notifyDataSetChanged();
    }
}
