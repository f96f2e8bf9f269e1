/*
 * Fixes API's async flag to true, so each call queues its request on the shared AsyncHttpClient
 * and returns at once, with the handler invoked later. The returned handle can be null when
 * API.get or API.post logged an exception instead of sending.
 */
package com.valrano.shopbaloo.restapi;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

public final class AsyncAPI {

	
	public synchronized static RequestHandle selectAll(String table,
			AsyncHttpResponseHandler responseHandler) {
		return API.selectAll(true, table, responseHandler);
	}

	public synchronized static RequestHandle selectBy(String table,String column, String columnValue,
			AsyncHttpResponseHandler responseHandler) {
		return API.selectBy(true, table, column, columnValue, responseHandler);
	}

	public synchronized static RequestHandle downloadImage(String url,
			BinaryHttpResponseHandler responseHandler) {
		return API.downloadImage(true, url, responseHandler);
	}

	public synchronized static RequestHandle selectStoreByCityID(int cityid,
			AsyncHttpResponseHandler responseHandler) {
		return API.selectStoreByCityID(true, cityid, responseHandler);
	}
	
	public synchronized static RequestHandle selectStoresByStoreIDsAndCityIDs(String storeIdCityIdPairs,
			AsyncHttpResponseHandler responseHandler) {
		return API.selectStoresByStoreIDsAndCityIDs(true, storeIdCityIdPairs, responseHandler);
	}

	public synchronized static RequestHandle selectDiscountProductsByStoreID(
				String storeids, AsyncHttpResponseHandler responseHandler) {
		// Despite the singular name, this takes the same storeids string as
		// API.selectDiscountProductsByStoreIDs, which posts it as "ids".
		return API.selectDiscountProductsByStoreIDs(true, storeids,responseHandler);
	}
	
	public synchronized static RequestHandle selectDiscountProductsGenericProductsByDiscountProductIDs(
			String discountProductIDString, AsyncHttpResponseHandler responseHandler) {
		return API.selectDiscountProductsGenericProductsByDiscountProductIDs(true, discountProductIDString,responseHandler);
	}

}
