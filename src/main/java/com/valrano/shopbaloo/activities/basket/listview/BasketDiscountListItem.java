/*
 * Holds one discounted product as a basket row, built like the ad and generic rows but placed
 * under SubListItem rather than SingleListItem. Its count starts at 1, a row tap toggles the
 * struck-through state through isMarkedDeleted, and setItemInfo redraws name, count,
 * strike-through and discount button from the two flags whenever it is called. The delete handler
 * asks the adapter's removeDiscountProductItem to drop this item, and the discount handler opens
 * DiscountsActivity for this product's name. Both need BasketActivity.basketActivity to be set.
 */
package com.valrano.shopbaloo.activities.basket.listview;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrano.shopbaloo.CenterToast;
import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.activities.basket.BasketActivity;
import com.valrano.shopbaloo.activities.discounts.DiscountsActivity;
import com.valrano.shopbaloo.listviewadapter.SubListItem;
import com.valrano.shopbaloo.listviewadapter.ViewHolder;
import com.valrano.shopbaloo.models.DiscountProduct;

import java.io.Serializable;

public class BasketDiscountListItem extends SubListItem implements IOverlinable, IDiscountable, Serializable{

	public boolean isMarkedDeleted;
	public boolean isMarkedDiscounted;
	
	public final DiscountProduct discountProduct;
	public int itemCount;
	private final int itemType;
	
	public BasketDiscountListItem(DiscountProduct mDiscountProduct) {
		super();
		// getItemType reports 3 for discount rows; the holder below reports its own type, 2.
		itemType = 3;
		itemCount = 1;
		isMarkedDeleted = false;
		isMarkedDiscounted = false;
		discountProduct = mDiscountProduct;
	}
	
	/**
	 * Counts up by one while at 99 or less; for example 1 becomes 2 and 100 stays at 100. The
	 * label is only refreshed when a non-null row view is given.
	 */
	public void increaseItemCount(View view){
		if (itemCount <= 99)
			itemCount++;
			
		if(itemCount > 0 && view != null) {
			TextView valueTextView = (TextView) view.findViewById(R.id.basketIconItemValue);
			valueTextView.setText(String.valueOf(itemCount));
		}
	}

	public int getItemCount(){
		return itemCount;
	}
	
	public void onDiscountButtonClick(View view){		
		Intent discountsIntent = new Intent(BasketActivity.basketActivity, DiscountsActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, a DiscountsActivity already in the task is reused and
		// anything above it is cleared; the basket is then finished so it leaves the back stack.
		discountsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		discountsIntent.putExtra("findThisProduct",discountProduct.name);
		
		BasketActivity.basketActivity.startActivity(discountsIntent);
		
		BasketActivity.basketActivity.finish();
	}
	
	public void onDeleteButtonClick(View view){
		// The tag on the clicked delete button is cleared before the item leaves the adapter.
		view.setTag(null);
		BasketActivity.basketActivity.basketAdapter.removeDiscountProductItem(this);

		BasketActivity.basketActivity.toggleAddProductAlert();
		CenterToast.show(BasketActivity.basketActivity, BasketActivity.basketActivity.getString(R.string.basket_message_product_removed_from_basket), Toast.LENGTH_SHORT);
	}	
	
	@Override
	public int getItemType() {
		return itemType;
	}

	@Override
	public View getNewView(LayoutInflater inflater, View convertView, ViewGroup parent) {
		// convertView is not reused: every call inflates the shared icon layout, without attaching
		// it to parent.
		View view = inflater.inflate(R.layout.product_list_basket_item_with_icon, parent, false);
		return view;
	}

	@Override
	public void setItemInfo(ViewHolder viewHolder) {
		// The cast assumes the holder came from this class's getViewHolder; any other holder type
		// throws ClassCastException.
		BasketDiscountProductViewHolder holder = (BasketDiscountProductViewHolder) viewHolder;
				
		holder.name.setText(discountProduct.name);
		holder.count.setText(String.valueOf(itemCount));
		
		if(isMarkedDeleted){
			markOverlined(viewHolder);
		}
		else{	
			unmarkOverlined(viewHolder);
		}	
		
		if(isMarkedDiscounted){
			markDiscounted(viewHolder);
		}
		else{
			unmarkDiscounted(viewHolder);			
		}
		
		// Listeners are set anew on every call so the buttons act on this item.
		holder.findDiscount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDiscountButtonClick(v);
				
			}
		});
		
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDeleteButtonClick(v);
			}
		});

	}

	@Override
	public DiscountProduct getObject() {
		return this.discountProduct;
	}

	@Override
	public void onItemClick(ViewHolder viewHolder) {
		if(!isMarkedDeleted)
			this.markOverlined(viewHolder);
		else
			this.unmarkOverlined(viewHolder);		
	}

	@Override
	public BasketDiscountProductViewHolder getViewHolder(View view) {
		return new BasketDiscountProductViewHolder(view);
	}

	@Override
	public boolean isOverlined() {
		return isMarkedDeleted;
	}

	@Override
	public void markOverlined(ViewHolder viewHolder) {
		// Setting the flag before the null check keeps the state even when no holder is given.
		isMarkedDeleted = true;
		
		if(viewHolder != null) {
			BasketDiscountProductViewHolder holder = (BasketDiscountProductViewHolder) viewHolder;
			holder.count.setVisibility(TextView.GONE);
			holder.deleteButton.setVisibility(ImageButton.VISIBLE);
			holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}		
	}

	@Override
	public void unmarkOverlined(ViewHolder viewHolder) {		
		isMarkedDeleted = false;
		
		if(viewHolder != null) {
			BasketDiscountProductViewHolder holder2 = (BasketDiscountProductViewHolder) viewHolder;
			holder2.count.setVisibility(TextView.VISIBLE);
			holder2.deleteButton.setVisibility(ImageButton.GONE);
			holder2.name.setPaintFlags(holder2.name.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
		}
	}

	@Override
	public boolean isDiscounted() {
		return isMarkedDiscounted;
	}

	/**
	 * Changes only the button's visibility; isMarkedDiscounted must be set by the caller for
	 * setItemInfo to keep it.
	 */
	@Override
	public void markDiscounted(ViewHolder viewHolder) {
		if(viewHolder != null)
			((BasketDiscountProductViewHolder) viewHolder).findDiscount.setVisibility(ImageButton.VISIBLE);
	}

	@Override
	public void unmarkDiscounted(ViewHolder viewHolder) {
		BasketDiscountProductViewHolder holder = (BasketDiscountProductViewHolder) viewHolder;
		if(holder != null)
			holder.findDiscount.setVisibility(ImageButton.GONE);
	}
	
	private class BasketDiscountProductViewHolder extends ViewHolder {
		
		public final TextView name;
		public final TextView count;
		public final ImageView findDiscount;
		public final ImageButton deleteButton;
		private int itemType;
		
		public BasketDiscountProductViewHolder(View view) {
			itemType = 2;
			name = (TextView) view.findViewById(R.id.basketIconItemName);			
			count = (TextView) view.findViewById(R.id.basketIconItemValue);
			findDiscount = (ImageButton) view.findViewById(R.id.basketIconItemDiscountImageButton);
			deleteButton = (ImageButton) view.findViewById(R.id.basketIconItemDelete);
		}

		@Override
		public int getItemType() {
			return itemType;
		}
	}

}
