/*
 * Wraps the default shared preferences in a single instance, created on first use and shared
 * across the process. Each put goes through one shared editor and commits at once, while each get
 * reads straight from the preferences with the caller's default. Per-app flash switches are stored
 * as booleans under the package name itself, so they share one key space with the other settings.
 */
package com.ixlevia.safestcallnotifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PersistentSettings {

	private static PersistentSettings mInstance;
	private static SharedPreferences appSharedPrefs;
	private static SharedPreferences.Editor prefsEditor;

	private PersistentSettings(Context context) {
		appSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		prefsEditor = appSharedPrefs.edit();
	}

	public static PersistentSettings getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PersistentSettings(context);
		}
		return mInstance;
	}

	public void putString(String key, String value) {
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	public String getString(String key, String def) {
		return appSharedPrefs.getString(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return appSharedPrefs.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean val) {
		prefsEditor.putBoolean(key, val);
		prefsEditor.commit();
	}

	public void putInt(String key, int val) {
		prefsEditor.putInt(key, val);
		prefsEditor.commit();
	}

	public int getInt(String key, int def) {
		return appSharedPrefs.getInt(key, def);
	}

	public boolean loadApp(String packageName) {
		return appSharedPrefs.getBoolean(packageName, false);
	}

	public void saveApp(String packageName, boolean enabled) {
		prefsEditor.putBoolean(packageName, enabled);
		prefsEditor.commit();
	}
	
	/**
	 * This is a substring test, not a split, so a fragment such as whatsapp also returns true.
	 */
	public boolean isInPackages(String packageName){
		return Constants.packages.contains(packageName);
	}

}
