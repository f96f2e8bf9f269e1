/*
 * Holds one generic product as a basket row with a quantity, a struck-through state and a discount
 * button. isMarkedOverlined and isMarkedDiscounted hold the row's state; setItemInfo copies them
 * onto the widgets found by BasketGenericProductViewHolder, and onItemClick, markOverlined and
 * unmarkOverlined keep the flag and the widgets in step. The discount button leaves the basket for
 * DiscountsActivity, passing the product name, and the delete button removes this item through the
 * adapter's removeGenericProductItem. Both handlers go through the static
 * BasketActivity.basketActivity.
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
import com.valrano.shopbaloo.listviewadapter.SingleListItem;
import com.valrano.shopbaloo.listviewadapter.ViewHolder;
import com.valrano.shopbaloo.models.GenericProduct;

import java.io.Serializable;

public class BasketGenericListItem extends SingleListItem implements IOverlinable, IDiscountable, Serializable{

	/**
	 * True once the row is struck through; the count then hides and the delete button appears, so
	 * deleting takes a tap on the row first.
	 */
	public boolean isMarkedOverlined;
	public boolean isMarkedDiscounted;
	
	public final GenericProduct genericProduct;
	public int itemCount;
	private final int itemType;
	
	public BasketGenericListItem(GenericProduct mGenericProduct) {
		super();
		// Type 4 marks generic rows; ad and discount rows use 2 and 3.
		itemType = 4;
		itemCount = 1;
		isMarkedOverlined = false;
		isMarkedDiscounted = false;
		genericProduct = mGenericProduct;
	}
	
	/**
	 * The cap check runs before the increment, so 99 goes to 100 and no further. The view is
	 * searched for basketIconItemValue, so pass the row's root view, or null to skip the label.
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
		discountsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The receiving screen gets the product name under the "findThisProduct" key.
		discountsIntent.putExtra("findThisProduct",genericProduct.name);
		
		BasketActivity.basketActivity.startActivity(discountsIntent);
		
		// The basket is finished after startActivity, so it is not left under the discounts
		// screen.
		BasketActivity.basketActivity.finish();
	}
	
	public void onDeleteButtonClick(View view){
		// The tag of the clicked button is cleared first; after the removal toggleAddProductAlert
		// runs and a short toast reports it.
		view.setTag(null);
		BasketActivity.basketActivity.basketAdapter.removeGenericProductItem(this);
		
		BasketActivity.basketActivity.toggleAddProductAlert();
		CenterToast.show(BasketActivity.basketActivity, BasketActivity.basketActivity.getString(R.string.basket_message_product_removed_from_basket), Toast.LENGTH_SHORT);
	}	
	
	@Override
	public int getItemType() {
		return itemType;
	}
	
	@Override
	public View getNewView(LayoutInflater inflater, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is ignored and the row is not attached to
		// parent here.
		View view = inflater.inflate(R.layout.product_list_basket_item_with_icon, parent, false);
		return view;
	}

	@Override
	public void setItemInfo(ViewHolder viewHolder) {
		BasketGenericProductViewHolder holder = (BasketGenericProductViewHolder) viewHolder;
				
		holder.name.setText(genericProduct.name);		
		holder.count.setText(String.valueOf(itemCount));	
		
		// Both states are drawn from the flags on every call, unmarked as well as marked, so the
		// widgets match this item whatever they showed before.
		if(isMarkedOverlined){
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
	public GenericProduct getObject() {
		return this.genericProduct;
	}

	@Override
	public void onItemClick(ViewHolder viewHolder) {
		// A row tap flips isMarkedOverlined and redraws the row if a holder is given.
		if(!isMarkedOverlined)
			this.markOverlined(viewHolder);
		else
			this.unmarkOverlined(viewHolder);		
	}

	@Override
	public BasketGenericProductViewHolder getViewHolder(View view) {
		return new BasketGenericProductViewHolder(view);
	}

	@Override
	public boolean isOverlined() {
		return isMarkedOverlined;
	}

	@Override
	public void markOverlined(ViewHolder viewHolder) {
		isMarkedOverlined = true;
		
		if(viewHolder != null) {
			BasketGenericProductViewHolder holder = (BasketGenericProductViewHolder) viewHolder;
			holder.count.setVisibility(TextView.GONE);
			holder.deleteButton.setVisibility(ImageButton.VISIBLE);
			// The bitwise OR sets only the strike-through bit, and the AND with its complement in
			// unmarkOverlined clears only that bit.
			holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}		
	}

	@Override
	public void unmarkOverlined(ViewHolder viewHolder) {		
		isMarkedOverlined = false;
		
		if(viewHolder != null) {
			BasketGenericProductViewHolder holder2 = (BasketGenericProductViewHolder) viewHolder;
			holder2.count.setVisibility(TextView.VISIBLE);
			holder2.deleteButton.setVisibility(ImageButton.GONE);
			holder2.name.setPaintFlags(holder2.name.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
		}
	}

	@Override
	public boolean isDiscounted() {
		return isMarkedDiscounted;
	}

	@Override
	public void markDiscounted(ViewHolder viewHolder) {
		// Only the button's visibility changes; isMarkedDiscounted stays as it was.
		if(viewHolder != null) {
			BasketGenericProductViewHolder holder = (BasketGenericProductViewHolder) viewHolder;
			holder.findDiscount.setVisibility(ImageButton.VISIBLE);
		}
	}

	@Override
	public void unmarkDiscounted(ViewHolder viewHolder) {
		if(viewHolder != null) {
			BasketGenericProductViewHolder holder = (BasketGenericProductViewHolder) viewHolder;
			holder.findDiscount.setVisibility(ImageButton.GONE);
		}
	}
	
	private class BasketGenericProductViewHolder extends ViewHolder {
				
		public final TextView name;
		public final TextView count;
		public final ImageView findDiscount;
		public final ImageButton deleteButton;
		
		private int itemType;
		
		public BasketGenericProductViewHolder(View view) {
			itemType = 1;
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
