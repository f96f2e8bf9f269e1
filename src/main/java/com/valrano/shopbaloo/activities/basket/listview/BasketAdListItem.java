/*
 * Holds one ad product as a basket row with a quantity, a struck-through state and a discount
 * button. getNewView inflates the row, getViewHolder wraps its widgets, and setItemInfo redraws
 * the row from isMarkedDeleted and isMarkedDiscounted and rewires its buttons. Tapping the row
 * flips the struck-through state, and only a struck row shows its delete button. Both button
 * handlers act through the static BasketActivity.basketActivity, which must be set when they run.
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
import com.valrano.shopbaloo.models.AdProduct;

import java.io.Serializable;

public class BasketAdListItem extends SingleListItem implements IOverlinable, IDiscountable, Serializable{
	
	public boolean isMarkedDeleted;
	/**
	 * Read by setItemInfo to choose whether the discount button is shown; markDiscounted and
	 * unmarkDiscounted only change visibility and leave this flag alone.
	 */
	public boolean isMarkedDiscounted;
	
	public final AdProduct adProduct;
	public int itemCount;
	private final int itemType;
	
	public BasketAdListItem(AdProduct mAdProduct) {
		super();
		// Row kind returned by getItemType: 2 for ad items, against 3 for discount items and 4 for
		// generic items.
		itemType=2;
		itemCount=1;
		isMarkedDeleted = false;
		isMarkedDiscounted = false;
		adProduct = mAdProduct;
	}
	
	public void onDiscountButtonClick(View view){		
		// CLEAR_TOP with SINGLE_TOP reuses a DiscountsActivity already in the task and clears what
		// sits above it, instead of stacking a new one.
		Intent discountsIntent = new Intent(BasketActivity.basketActivity, DiscountsActivity.class);
		discountsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		discountsIntent.putExtra("findThisProduct",adProduct.name);
		
		BasketActivity.basketActivity.startActivity(discountsIntent);
		
		BasketActivity.basketActivity.finish();
	}
	
	public void onDeleteButtonClick(View view){
		// Clears the clicked button's tag before the adapter drops this item;
		// toggleAddProductAlert then runs and a toast confirms the removal.
		view.setTag(null);
		BasketActivity.basketActivity.basketAdapter.removeAdProductItem(this);
		
		BasketActivity.basketActivity.toggleAddProductAlert();
		CenterToast.show(BasketActivity.basketActivity, BasketActivity.basketActivity.getString(R.string.basket_message_product_removed_from_basket), Toast.LENGTH_SHORT);
	}							

	/**
	 * Adds one only while the count is 99 or less, so it tops out at 100: 99 becomes 100, and 100
	 * stays 100. The view must be the row root holding basketIconItemValue; null updates the count
	 * without touching the label.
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
	
	@Override
	public int getItemType() {
		return itemType;
	}

	@Override
	public View getNewView(LayoutInflater inflater, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.product_list_basket_item_with_icon, parent, false);
		return view;
	}

	@Override
	public void setItemInfo(ViewHolder viewHolder) {
		// Each flag's branch sets visibility and strike-through explicitly, so the row matches the
		// flags whatever its widgets showed before; the listeners are set on every call and reach
		// this item's handlers.
		BasketAdProductViewHolder holder = (BasketAdProductViewHolder) viewHolder;
				
		holder.name.setText(adProduct.name);		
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
	public AdProduct getObject() {
		return this.adProduct;
	}

	@Override
	public void onItemClick(ViewHolder viewHolder) {
		if(!isMarkedDeleted)
			this.markOverlined(viewHolder);
		else
			this.unmarkOverlined(viewHolder);		
	}

	@Override
	public BasketAdProductViewHolder getViewHolder(View view) {
		return new BasketAdProductViewHolder(view);
	}

	@Override
	public boolean isOverlined() {
		return isMarkedDeleted;
	}

	@Override
	public void markOverlined(ViewHolder viewHolder) {
		BasketAdProductViewHolder holder = (BasketAdProductViewHolder) viewHolder;
		// The flag changes even when viewHolder is null, so a later setItemInfo still draws the
		// struck state.
		isMarkedDeleted = true;
		
		if(viewHolder != null) {
			holder.count.setVisibility(TextView.GONE);
			holder.deleteButton.setVisibility(ImageButton.VISIBLE);
			// OR adds only the strike-through bit; the AND with its complement in unmarkOverlined
			// removes just that bit, keeping other paint flags.
			holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}		
	}

	@Override
	public void unmarkOverlined(ViewHolder viewHolder) {		
		isMarkedDeleted = false;
		
		if(viewHolder != null) {
			BasketAdProductViewHolder holder2 = (BasketAdProductViewHolder) viewHolder;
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
		if(viewHolder != null) {
			BasketAdProductViewHolder holder = (BasketAdProductViewHolder) viewHolder;
			holder.findDiscount.setVisibility(ImageButton.VISIBLE);
		}
	}

	@Override
	public void unmarkDiscounted(ViewHolder viewHolder) {
		BasketAdProductViewHolder holder = (BasketAdProductViewHolder) viewHolder;
		if(holder != null)
			holder.findDiscount.setVisibility(ImageButton.GONE);
	}
	
	
	
	private class BasketAdProductViewHolder extends ViewHolder {
				
		public final TextView name;
		public final TextView count;
		public final ImageView findDiscount;
		public final ImageButton deleteButton;
		private int itemType;

		public BasketAdProductViewHolder(View view) {
			super();
			itemType = 1;
			name = (TextView) view.findViewById(R.id.basketIconItemName);			
			count = (TextView) view.findViewById(R.id.basketIconItemValue);
			findDiscount = (ImageButton) view.findViewById(R.id.basketIconItemDiscountImageButton);
			deleteButton = (ImageButton) view.findViewById(R.id.basketIconItemDelete);
		}

		@Override
		public int getItemType() {
			return itemType ;
		}
		
	}

}
