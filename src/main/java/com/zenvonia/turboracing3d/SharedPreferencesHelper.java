/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with typed getters
 * that return the caller's default for absent keys and setters that each commit one value.
 */
package com.zenvonia.turboracing3d;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the values of one SharedPreferences file, named at construction.
 */
public class SharedPreferencesHelper {

	private final SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putValue(String key, String value) {
		// commit writes synchronously, so the value is stored by the time the method returns, and
		// each put uses its own editor.
		sp.edit().putString(key, value).commit();
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}
}
