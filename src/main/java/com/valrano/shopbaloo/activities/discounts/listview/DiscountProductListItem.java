/*
 * Represents one discount product as a row under a store header in the discounts list. Through the
 * SubListItem methods it inflates the row layout and builds a holder of its views. It then fills
 * in name and price text and wires the info button to open a product info dialog. The filter reads
 * discountProduct to match rows by id.
 */
package com.valrano.shopbaloo.activities.discounts.listview;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.activities.discounts.ProductInfoFragment;
import com.valrano.shopbaloo.listviewadapter.SubListItem;
import com.valrano.shopbaloo.listviewadapter.ViewHolder;
import com.valrano.shopbaloo.models.DiscountProduct;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountProductListItem extends SubListItem implements Serializable
{
    /**
     * Caches the row's three child views, found once per inflated view, so binding does not search
     * the layout again.
     */
    private class DiscountProductViewHolder extends ViewHolder
    {
        private final int itemType = 0;
        public DiscountProductViewHolder(View view)
        {
            name = (TextView)view.findViewById(R.id.discountItemName);
            value = (TextView)view.findViewById(R.id.discountItemValue);
            info = (ImageButton)view.findViewById(R.id.discountItemInfo);
        }

        public final TextView name;
        public final TextView value;
        public final ImageButton info;

        @Override
        public int getItemType() { return itemType; }
    }

    private final int itemType = 1;
    /**
     * Read by the search filter, which compares its id with query results.
     */
    public final DiscountProduct discountProduct;

    public DiscountProductListItem(DiscountProduct mDiscountProduct)
    {
        discountProduct = mDiscountProduct;
    }

    @Override
    public int getItemType() { return itemType; }

    @Override
    public View getNewView(LayoutInflater inflater, View recycledView, ViewGroup parent)
    {
        // Passing the parent with attachToRoot false gives the view the list's layout params
        // without adding it yet.
        return inflater.inflate(R.layout.product_list_discount_item, parent, false);
    }

    @Override
    public void setItemInfo(ViewHolder viewHolder)
    {
        DiscountProductViewHolder holder = (DiscountProductViewHolder)viewHolder;

        holder.name.setText(discountProduct.name);
        // Rounded half-up to two decimals for display. For example 3.456 becomes 3.46 and 2.5
        // becomes 2.50, giving text such as "3.46 €/" followed by the unit.
        BigDecimal fixedPrice = discountProduct.price.setScale(2, BigDecimal.ROUND_HALF_UP);
        String valueText = fixedPrice + " \u20ac/" + discountProduct.unit;
        holder.value.setText(valueText);
        // Set on every bind, which replaces any listener left from an earlier product in a reused
        // row, so the dialog shows this item's product.
        holder.info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FragmentTransaction ft = DiscountsActivity.discountsActivity.getSupportFragmentManager().beginTransaction();
                // Shown through the activity's support fragment manager under the tag "info".
                new ProductInfoFragment(discountProduct).show(ft, "info");
            }
        });
    }

    @Override
    public DiscountProduct getObject()
    {
        return discountProduct;
    }

    @Override
    public void onItemClick(ViewHolder viewHolder)
    {

    }

    @Override
    public DiscountProductViewHolder getViewHolder(View view) { return new DiscountProductViewHolder(view); }
}
