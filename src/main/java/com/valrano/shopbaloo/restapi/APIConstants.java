/*
 * Holds the shared REST settings: request paths appended after a table name, the base HOST and
 * image storage root, connection limits, and one SimpleDateFormat used to write version dates.
 * HOST and the storage root are read from system properties, with fallbacks.
 */
package com.valrano.shopbaloo.restapi;

import java.text.SimpleDateFormat;

public final class APIConstants {
	public static final String USER_AGENT = "ShopBaloo Custom Agent";
	/**
	 * Read once when the class initializes, so the shopbaloo.storage property must be set before
	 * first use; image file names are appended directly, so the value needs its trailing slash.
	 */
	public final static String AZURE_STORAGE_HOST = System.getProperty("shopbaloo.storage", "http://storage.example/images/");
	private final static String _DATETIMEFORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * Built from _DATETIMEFORMAT, which is a compile-time constant and so already set even though
	 * it is read through a method during class initialization.
	 */
	private final static SimpleDateFormat _DATETIMEPARSER = new SimpleDateFormat(getDateTimeFormat());
	public final static int CONNECTION_TIMEOUT = 10000;
	public final static int CONNECTION_RETRYCOUNT = 5;

	public static final synchronized String getDateTimeFormat() {
		return _DATETIMEFORMAT;
	}

	public static final synchronized SimpleDateFormat getDateTimeParser() {
		return _DATETIMEPARSER;
	}

	public static synchronized String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation: the default HOST ends with a slash, so relative paths start without
		// one, as in "brand/select/".
		return HOST + relativeUrl;
	}

	public static final String SELECT = "/select/";
	public static final String SELECT_BY_ID = "/select/id";// requires params
	public static final String SELECT_BY_NAME = "/select/name";// requires
																// params
	public static final String DELETE_BY_ID = "/delete/id";
	public static final String INSERT = "/insert";
	public static final String STORE_SELECT_BY_CITYID = "/select/cityid";
	public static final String STORE_SELECT_BY_STOREIDS_AND_CITYIDS = "/select/storesByStoreIDsAndCityIDs";
	public static final String DISCOUNTPRODUCT_SELECT_VALIDS_BY_STOREID = "/select/valid/storeid";
	public static final String DISCOUNTPRODUCT_SELECT_VALIDS_BY_STOREIDWITHCHAINS = "/select/validWithChains/storeids";
	public static final String DISCOUNTPRODUCTS_GENERICPRODUCTS_SELECT_BY_DISCOUNTPRODUCT_IDS="/select/selectByDiscountProductIDs";
	public static final String ADPRODUCTS_GENERICPRODUCTS_SELECT_BY_ADPRODUCT_IDS="/select/selectByAdProductIDs";
	public static final String HOST = System.getProperty("shopbaloo.host", "http://rest.example/");

	
}
