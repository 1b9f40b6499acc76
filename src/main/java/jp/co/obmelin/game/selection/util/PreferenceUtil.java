/*
 * Thin static wrappers over SharedPreferences: getters read a key with a fixed default, and
 * setters write one value through a fresh editor and commit it at once.
 */
package jp.co.obmelin.game.selection.util;

import android.content.SharedPreferences;

public class PreferenceUtil {
	
	
	/**
	 * A missing key gives false here, 0 for the int and long getters, and null for the string
	 * getter.
	 */
	public static boolean getBoolenPreferencesValue(SharedPreferences sharedPreferences, String key){
		return sharedPreferences.getBoolean(key, false);
	}
	
	/**
	 * A missing key gives 100.0f.
	 */
	public static float getFloatPreferencesValue(SharedPreferences sharedPreferences, String key){
		return sharedPreferences.getFloat(key, 100);
	}
	
	public static int getIntPreferencesValue(SharedPreferences sharedPreferences, String key){
		return sharedPreferences.getInt(key, 0);
	}
	
	public static long getLongPreferencesValue(SharedPreferences sharedPreferences, String key){
		return sharedPreferences.getLong(key, 0);
	}
	
	public static String getStringPreferencesValue(SharedPreferences sharedPreferences, String key){
		return sharedPreferences.getString(key, null);
	}
	
	/**
	 * A null Boolean throws when it is unboxed for putBoolean.
	 */
	public static void setBoolenPreferenceValue(SharedPreferences sharedPreferences, String key, Boolean value){
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(key, value);
		// commit writes to disk synchronously on the calling thread, and its success result is
		// dropped. Each setter commits on its own, so several values are never saved as one
		// change.
		edit.commit();
		
	}
	
	public static void setFloatPreferenceValue(SharedPreferences sharedPreferences, String key, float value){
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putFloat(key, value);
		edit.commit();
		
	}	
	
	public static void setIntPreferenceValue(SharedPreferences sharedPreferences, String key, int value){
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(key, value);
		edit.commit();
		
	}
	

	public static void setLongPreferenceValue(SharedPreferences sharedPreferences, String key, long value){
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putLong(key, value);
		edit.commit();
		
	}
	
	

	public static void setStringPreferenceValue(SharedPreferences sharedPreferences, String key, String value){
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(key, value);
		edit.commit();
		
	}
	
}
