/*
 * Sends REST calls through two shared loopj clients: an AsyncHttpClient whose handlers run later,
 * and a SyncHttpClient that runs the request on the calling thread. The async flag on each call
 * picks between them. The select helpers build a relative path from a table name and an
 * APIConstants suffix, and get and post prefix it with HOST through getAbsoluteUrl. Every public
 * method is static synchronized on API.class, so one call at a time configures and issues
 * requests. In sync mode that lock is held until the handler has run, and nested calls made from
 * the handler re-enter it on the same thread.
 */
package com.valrano.shopbaloo.restapi;

import static com.valrano.shopbaloo.restapi.APIConstants.*;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.HttpVersion;

public class API {
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();
	private static SyncHttpClient syncClient;

	static {
		// Both clients send USER_AGENT and retry up to CONNECTION_RETRYCOUNT times with
		// CONNECTION_TIMEOUT; only the async client is also told not to follow redirects and to
		// use HTTP/1.1.
		asyncClient.setUserAgent(USER_AGENT);
		asyncClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", false);
		asyncClient.getHttpClient().getParams().setParameter("http.protocol.handle-redirects", false);
		asyncClient.getHttpClient().getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		asyncClient.setMaxRetriesAndTimeout(CONNECTION_RETRYCOUNT, CONNECTION_TIMEOUT);

		syncClient = new SyncHttpClient();
		syncClient.setUserAgent(USER_AGENT);
		syncClient.setMaxRetriesAndTimeout(CONNECTION_RETRYCOUNT, CONNECTION_TIMEOUT);
	}

	private synchronized static AsyncHttpClient getAsyncClient() {
		return asyncClient;
	}

	private synchronized static SyncHttpClient getSyncClient() {
		return syncClient;
	}

	public synchronized static RequestHandle get(boolean async, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		RequestHandle handle = null;
		String realURL = getAbsoluteUrl(url);
		// When the client throws, the exception is only logged and the method returns null, so
		// callers must cope with a null handle.
		try {
			if (async) {
				handle = getAsyncClient().get(realURL, params, responseHandler);
			} else {
				handle = getSyncClient().get(realURL, params, responseHandler);
			}
		} catch (Exception e) {
			Log.e("REST post:", e.getLocalizedMessage());
		}
		return handle;
	}
	

	public synchronized static RequestHandle post(boolean async, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		RequestHandle handle = null;
		String realURL = getAbsoluteUrl(url);
		try {

			if (async) {
				handle = getAsyncClient().post(realURL, params, responseHandler);
			} else {
				handle = getSyncClient().post(realURL, params, responseHandler);
			}
		} catch (Exception e) {
			Log.e("REST post", e.getLocalizedMessage());
		}
		return handle;
	}

	public synchronized static RequestHandle put(boolean async, String url,
			AsyncHttpResponseHandler responseHandler) {
		// Sends a PUT with no Android context and no body, only the application/json content type;
		// unlike get and post, client exceptions reach the caller.
		return async ? getAsyncClient().put(null, getAbsoluteUrl(url), null,
				"application/json", responseHandler) : getSyncClient().put(null,
				getAbsoluteUrl(url), null, "application/json", responseHandler);
	}

	public synchronized static RequestHandle delete(boolean async, String url,
			AsyncHttpResponseHandler responseHandler) {
		// No context is passed and exceptions are not caught here.
		return async ? getAsyncClient().delete(null, getAbsoluteUrl(url), responseHandler)
				: getSyncClient().delete(null, getAbsoluteUrl(url), responseHandler);
	}

	public synchronized static RequestHandle selectAll(boolean async, String table,
			AsyncHttpResponseHandler responseHandler) {
		// Plain GET with no parameters: table "brand" becomes "brand/select/", then HOST plus that
		// path.
		String url = table + SELECT;
		return API.get(async, url, null, responseHandler);
	}

	public synchronized static RequestHandle selectBy(boolean async, String table, String column,
			String columnValue, AsyncHttpResponseHandler responseHandler) {
		RequestHandle handle;
		// The path uses the lowercased column while the parameter keeps the name as given, so
		// selectBy(false, "updates", "tablename", "brand", h) posts tablename=brand to
		// "updates/select/tablename".
		String url = table + SELECT + column.toLowerCase();
		RequestParams params = new RequestParams(column, columnValue);
		handle = API.post(async, url, params, responseHandler);
		return handle;
	}

	public synchronized static RequestHandle downloadImage(boolean async, String url,
			BinaryHttpResponseHandler responseHandler) {
		RequestHandle requestHandle = null;
		// The url is used as given, without HOST, so it must already be absolute; the timeout is
		// set to 15 for this get and put back to CONNECTION_TIMEOUT once get returns.
		try {
			if (async) {
				getAsyncClient().setMaxRetriesAndTimeout(CONNECTION_RETRYCOUNT, 15);
				requestHandle = getAsyncClient().get(url, null, responseHandler);
				getAsyncClient().setMaxRetriesAndTimeout(CONNECTION_RETRYCOUNT, CONNECTION_TIMEOUT);
			} else {
				getSyncClient().setMaxRetriesAndTimeout(CONNECTION_RETRYCOUNT, 15);
				requestHandle = getSyncClient().get(url, null, responseHandler);
				getSyncClient().setMaxRetriesAndTimeout(CONNECTION_RETRYCOUNT, CONNECTION_TIMEOUT);
			}
		} catch (Exception e) {
			Log.e("TEST Image:", e.getLocalizedMessage());
			// Both clients are reset because the exception may have come from either branch after
			// its timeout was lowered.
			getAsyncClient().setMaxRetriesAndTimeout(CONNECTION_RETRYCOUNT, CONNECTION_TIMEOUT);
			getSyncClient().setMaxRetriesAndTimeout(CONNECTION_RETRYCOUNT, CONNECTION_TIMEOUT);
		}
		
		return requestHandle;
	}

	public synchronized static RequestHandle selectStoreByCityID(boolean async, int cityid,
			AsyncHttpResponseHandler responseHandler) {
		RequestHandle handle;
		// The int cityid goes out as a post parameter to "store/select/cityid".
		String url = "store" + STORE_SELECT_BY_CITYID;
		RequestParams params = new RequestParams("cityid", cityid);
		handle = API.post(async, url, params, responseHandler);
		return handle;
	}

	public synchronized static RequestHandle selectStoresByStoreIDsAndCityIDs(boolean async, String storeIdCityIdPairs,
			AsyncHttpResponseHandler responseHandler) {
		String url = "store" + STORE_SELECT_BY_STOREIDS_AND_CITYIDS;
		// The pairs string is posted unchanged as a single "pairs" value.
		RequestParams params = new RequestParams("pairs", storeIdCityIdPairs);
		return post(async, url, params, responseHandler);
	}
	

	public synchronized static RequestHandle selectDiscountProductsByStoreIDs(boolean async,
			String storeids, AsyncHttpResponseHandler responseHandler) {
		String url = "discountproduct" + DISCOUNTPRODUCT_SELECT_VALIDS_BY_STOREIDWITHCHAINS;
		// storeids is posted unchanged as "ids" to
		// "discountproduct/select/validWithChains/storeids".
		RequestParams params = new RequestParams("ids", storeids);
		return post(async, url, params, responseHandler);
	}
	
	public synchronized static RequestHandle selectDiscountProductsGenericProductsByDiscountProductIDs(
			boolean async, String discountProductIDString, AsyncHttpResponseHandler responseHandler) {
		String url="discountproducts_genericproducts" + DISCOUNTPRODUCTS_GENERICPRODUCTS_SELECT_BY_DISCOUNTPRODUCT_IDS;
		RequestParams params = new RequestParams("ids",discountProductIDString);
		return post(async, url, params, responseHandler);
	}

}
