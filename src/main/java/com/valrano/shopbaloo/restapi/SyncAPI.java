/*
 * Fixes API's async flag to false, so each call runs its request on the calling thread through the
 * shared SyncHttpClient and invokes the handler before returning. Because the caller blocks on
 * network work, these calls belong on a background thread, as in TableBrandUpdater.doInBackground.
 * The SyncAPI and API class locks stay held for the whole request.
 */
package com.valrano.shopbaloo.restapi;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

public final class SyncAPI {

	public synchronized static RequestHandle selectAll(String table,
			AsyncHttpResponseHandler responseHandler) {
		// Issues a GET; the other select helpers here POST.
		return API.selectAll(false, table, responseHandler);
	}

	public synchronized static RequestHandle selectBy(String table,String column, String columnValue,
			AsyncHttpResponseHandler responseHandler) {
		return API.selectBy(false, table, column, columnValue,
				responseHandler);
	}

	public synchronized static RequestHandle downloadImage(String url,
			BinaryHttpResponseHandler responseHandler) {
		return API.downloadImage(false, url, responseHandler);
	}

	public synchronized static RequestHandle selectStoreByCityID(int cityid,
			AsyncHttpResponseHandler responseHandler) {
		return API.selectStoreByCityID(false, cityid, responseHandler);
	}
	
	public synchronized static RequestHandle selectStoresByStoreIDsAndCityIDs(String storeIdCityIdPairs,
			AsyncHttpResponseHandler responseHandler) {
		return API.selectStoresByStoreIDsAndCityIDs(false, storeIdCityIdPairs, responseHandler);
	}

	public synchronized static RequestHandle selectDiscountProductsByStoreIDs(String storeids,
			AsyncHttpResponseHandler responseHandler) {
		return API.selectDiscountProductsByStoreIDs(false, storeids,responseHandler);
	}
	
	public synchronized static RequestHandle selectDiscountProductsGenericProductsByDiscountProductIDs(
			String discountProductIDString, AsyncHttpResponseHandler responseHandler) {
		return API.selectDiscountProductsGenericProductsByDiscountProductIDs(false, discountProductIDString,responseHandler);
	}

}
