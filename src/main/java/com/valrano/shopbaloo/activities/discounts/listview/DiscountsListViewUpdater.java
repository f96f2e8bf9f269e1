/*
 * Loads the active discounts of each saved store off the UI thread and feeds them to the adapter
 * one store at a time. doInBackground queries each store, wraps the results in one header with a
 * product row per discount, and publishes it. onProgressUpdate adds that header on the UI thread.
 * onPostExecute refreshes the list once and calls the completion callback, which must be non-null.
 */
package com.valrano.shopbaloo.activities.discounts.listview;

import android.os.AsyncTask;

import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.database.Database;
import com.valrano.shopbaloo.listviewadapter.HeaderListItem;
import com.valrano.shopbaloo.listviewadapter.SubListItem;
import com.valrano.shopbaloo.models.DiscountProduct;
import com.valrano.shopbaloo.models.Store;

import java.util.ArrayList;

public class DiscountsListViewUpdater extends AsyncTask<Void, HeaderListItem, Void>
{
    public interface OnUpdateComplete
    {
        void onUpdateComplete();
    }

    public static ArrayList<SubListItem> items = new ArrayList<SubListItem>();
    private DiscountsItemArrayAdapter adapter;
    private OnUpdateComplete onUpdateCompleted;

    public synchronized static ArrayList<SubListItem> getItems()
    {
        return items;
    }
    public synchronized static void addItem(SubListItem newItem)
    {
        items.add(newItem);
    }

    public DiscountsListViewUpdater(DiscountsItemArrayAdapter mAdapter, OnUpdateComplete mOnUpdateComplete)
    {
        adapter = mAdapter;
        onUpdateCompleted = mOnUpdateComplete;
    }

    @Override
    protected Void doInBackground(Void... params)
    {

        for (Store store : UserSettings.SavedStores)
        {
            StringBuilder sb = new StringBuilder();
            // Matches discounts of the store itself or of its chain, limited to those whose
            // start-to-stop range includes the current time.
            sb.append("SELECT DISTINCT * FROM discountproduct ");
            sb.append("WHERE ");
            sb.append("(storeid = ? OR chainid = ?) AND ");
            sb.append("(datetime(start) <= datetime('now') AND datetime(stop) >= datetime('now'))");
            sb.append(";");
            Class<DiscountProduct> c = DiscountProduct.class;
            String SQL = sb.toString();
            // The store id and the chain id are bound in placeholder order.
            ArrayList<DiscountProduct> foundProducts = Database.select(
                    c, SQL, new String[]{String.valueOf(store.id), String.valueOf(store.chainid)});

            //assign real storeid to the product, not the chainid
            for (DiscountProduct discountProduct : foundProducts)
            {
                // Rows without a store id take this store's id in memory, so the product carries
                // the store whose header it sits under.
                if (discountProduct.storeid == null)
                {
                    discountProduct.storeid = store.id;
                }
            }

            // Stores with no current discounts get no header.
            if (foundProducts.size() > 0)
            {
                HeaderListItem header = new HeaderListItem(store, store.name);
                for (DiscountProduct product : foundProducts)
                {
                    header.addSubItem(new DiscountProductListItem(product));
                }

                // Publishes one header at a time, so onProgressUpdate reads only values[0].
                publishProgress(header);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(HeaderListItem... values)
    {

        super.onProgressUpdate(values);
        // Runs on the UI thread, where the adapter can be changed.
        adapter.addCollection(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        // Refreshes the list once after all stores, then notifies the caller.
        adapter.notifyDataSetChanged();
        onUpdateCompleted.onUpdateComplete();
    }
}
