/*
 * Renders the search suggestions from AutoCompleteFilter, each row showing an optional brand icon
 * and a title. Row views are reused through a ViewHolder stored in each view's tag. Clicking a row
 * passes its item to the activity's basket adapter. Icon width is the normal width scaled by the
 * bitmap's aspect ratio, with a minimum.
 */
package com.valrano.shopbaloo.activities.basket.searchview;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.activities.basket.BasketActivity;

public class CustomAutoCompleteAdapter extends ArrayAdapter<AutoCompleteItem> implements Filterable
{
	BasketActivity basketActivity;
	int layoutResourceId;
	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * activity here.
	 */
	private final int normalImageViewWidth = (int) this.getContext().getResources().getDimension(R.dimen.basket_search_item_image_width);
	private final int minImageViewWidth = (int) this.getContext().getResources().getDimension(R.dimen.basket_search_item_image_minwidth);
	final AutoCompleteFilter filter;

	public CustomAutoCompleteAdapter(BasketActivity savedMainActivity, int layoutResourceId)
	{
		super(savedMainActivity, layoutResourceId);
		this.layoutResourceId = layoutResourceId;
		this.basketActivity = savedMainActivity;
		this.filter = new AutoCompleteFilter(this);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = basketActivity.getLayoutInflater();
			convertView = inflater.inflate(layoutResourceId, parent, false);
			final ImageView itemIconImageView = (ImageView) convertView.findViewById(R.id.itemIconImageView);
			final TextView itemTitleTextView = (TextView) convertView.findViewById(R.id.itemTitleTextView);
			final ViewHolder viewHolder = new ViewHolder(itemIconImageView, itemTitleTextView);
			convertView.setTag(viewHolder);
		}
		
        final AutoCompleteItem item = getItem(position);
        
        // The listener is set on every bind because a recycled row may now show a different item,
        // and the listener captures this position's item.
        convertView.setOnClickListener(new View.OnClickListener()
        {
           @Override
           public void onClick(View v)
           {
        	   item.onItemClick(basketActivity.basketAdapter);
           }
        });
        
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
	 
        if (item.iconBitmap != null)
        {
        	final int imageWidth = calculateImageViewWidth(item.iconBitmap);
        	viewHolder.itemIconImageView.getLayoutParams().width = imageWidth;
        	viewHolder.itemIconImageView.setVisibility(ImageView.VISIBLE);
        	viewHolder.itemIconImageView.setImageBitmap(item.iconBitmap);
        }
        else
        {
        	// Resetting the width, visibility and image stops a recycled row from showing the
        	// previous item's icon.
        	viewHolder.itemIconImageView.getLayoutParams().width = normalImageViewWidth;
        	viewHolder.itemIconImageView.setVisibility(ImageView.GONE);
        	viewHolder.itemIconImageView.setImageResource(android.R.color.transparent);
        }
        
        viewHolder.itemTitleTextView.setText(item.title);
        
        return convertView;
    }
	
	@Override
	public Filter getFilter()
	{
		return filter;
	}
	
	private int calculateImageViewWidth(final Bitmap bitmap)
	{
		// Example: with a normal width of 40 px, a 200x100 bitmap gives ratio 2 and width 80. A
		// 50x200 bitmap gives 10, which is raised to the minimum width.
		final float imageSizeMultiplier = (float)bitmap.getWidth() / (float)bitmap.getHeight();
		float newImageViewWidth = (normalImageViewWidth * imageSizeMultiplier);
		
		if (newImageViewWidth < minImageViewWidth)
		{
			newImageViewWidth = minImageViewWidth;
		}
		// The cast drops the fraction, so 80.7 becomes 80.
		return (int)newImageViewWidth;
	}
	
	private class ViewHolder
	{
		public final ImageView itemIconImageView;
		public final TextView itemTitleTextView;
		
		public ViewHolder(final ImageView itemIconImageView, final TextView itemTitleTextView)
		{
			this.itemIconImageView = itemIconImageView;
			this.itemTitleTextView = itemTitleTextView;
		}
	}
}
