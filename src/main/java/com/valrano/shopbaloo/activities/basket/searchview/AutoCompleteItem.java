/*
 * Represents one search suggestion: the shown title, the AdProduct or GenericProduct behind it,
 * and an optional icon. A click adds the product to the basket adapter. For ads it also sends a
 * click report to the server. It then calls the basket activity's toggleAddProductAlert.
 */
package com.valrano.shopbaloo.activities.basket.searchview;

import android.graphics.Bitmap;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valrano.shopbaloo.activities.basket.BasketActivity;
import com.valrano.shopbaloo.activities.basket.listview.BasketItemArrayAdapter;
import com.valrano.shopbaloo.models.AdProduct;
import com.valrano.shopbaloo.models.GenericProduct;
import com.valrano.shopbaloo.restapi.API;

import org.apache.http.Header;

public class AutoCompleteItem
	{
		public final String title;
		public final Object linkedObject;
		public final Bitmap iconBitmap;
		
		public AutoCompleteItem(String title, Object objectLink, Bitmap iconBitmap)
		{
			this.title = title;
			this.linkedObject = objectLink;
			this.iconBitmap = iconBitmap;
		}
		
		public void onItemClick(BasketItemArrayAdapter basketAdapter)
		{
			try
			{
				if (this.linkedObject instanceof AdProduct)
	    		{
	    			final AdProduct adProduct = (AdProduct)this.linkedObject;
					// The ad is added and the list refreshed before the click report is sent.
					basketAdapter.addAdProductItem(adProduct, true);
					this.ReportAdClick(adProduct.id);
	    		}
				else if (this.linkedObject instanceof GenericProduct)
				{
					final GenericProduct genericProduct = (GenericProduct)this.linkedObject;
					basketAdapter.addGenericProductItem(genericProduct, true);
				}
				
				// This runs whatever the linked object is, even when it is neither product type.
				BasketActivity.basketActivity.toggleAddProductAlert();
			}
			catch (Exception ex)
			{
				Log.e("onItemClick", ex.getLocalizedMessage());
			}
		}
		
		// Function to report an ad as "clicked"
	    private void ReportAdClick (final int adProductID)
	    {	    	
	    	final String suburl = "/adproductclicks/click";
	    	final RequestParams requestParameters = new RequestParams("id", String.valueOf(adProductID));
	    	
	    	// Both handlers are empty, so the result of the report is ignored either way.
	    	API.post(true, suburl, requestParameters , new AsyncHttpResponseHandler()
	    	{
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error)
				{
				}
	    	});
	    	
	    }
		
		@Override
		public String toString()
		{
			// AutoCompleteFilter does not override convertResultToString, whose default uses
			// toString, so the title is the text a chosen suggestion turns into.
			return title;
		}
	}
