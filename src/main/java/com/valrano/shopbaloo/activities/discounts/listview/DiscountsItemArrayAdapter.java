/*
 * Extends the base item adapter with one reusable filter, which reads the store choice from the
 * given discounts activity and rebuilds the adapter's filtered list.
 */
package com.valrano.shopbaloo.activities.discounts.listview;

import android.widget.Filter;
import android.widget.Filterable;

import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.listviewadapter.BaseItemArrayAdapter;

public class DiscountsItemArrayAdapter extends BaseItemArrayAdapter implements Filterable
{
    public final DiscountsActivity discountsActivity;
    private final DiscountProductListItemFilter filter;

    public DiscountsItemArrayAdapter(DiscountsActivity discountsActivity)
    {
        super(discountsActivity);
        this.discountsActivity = discountsActivity;
        // The filter keeps this adapter and reads its activity, originalItems and filteredItems
        // when it runs.
        filter = new DiscountProductListItemFilter(this);
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }
}
