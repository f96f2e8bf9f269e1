package com.valrano.shopbaloo.activities.basket.listview;

import com.valrano.shopbaloo.listviewadapter.ViewHolder;

/**
 * Rows that can show or clear a discount mark on their view.
 */
public interface IDiscountable
{
	public void markDiscounted(ViewHolder inflatedRowViewHolder);
	public void unmarkDiscounted(ViewHolder inflatedRowViewHolder);
	public boolean isDiscounted();
}
