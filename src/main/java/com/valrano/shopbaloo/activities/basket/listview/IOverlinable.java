package com.valrano.shopbaloo.activities.basket.listview;

import com.valrano.shopbaloo.listviewadapter.ViewHolder;

/**
 * Rows that can be drawn overlined or plain on their view.
 */
public interface IOverlinable
{
	public void markOverlined(ViewHolder inflatedRowViewHolder);
	public void unmarkOverlined(ViewHolder inflatedRowViewHolder);
	public boolean isOverlined();
}
