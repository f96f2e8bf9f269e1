/*
 * App-wide statics: a date pattern with its formatter, and shared preferences that stay null until
 * some Globals is constructed.
 */
package com.valrano.shopbaloo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class Globals
{

	public static final String PREFERENCE_NAME = "com.valrano.shopbalooandroid";
	public static String DateFormat = "dd.MM.yyyy  kk:mm";
	public static String DateDefaultDate = "01.01.2014  00:00";
	/**
	 * Built once at class load; kk counts hours 1–24, and reassigning DateFormat later won't
	 * change it.
	 */
	public static SimpleDateFormat DateSimpleFormatter = new SimpleDateFormat(DateFormat, Locale.getDefault());
	public static SharedPreferences SHAREDPREFERENCES = null;
	
	public Globals(Context _context)
	{
		SHAREDPREFERENCES = PreferenceManager.getDefaultSharedPreferences(_context);
	}
}
