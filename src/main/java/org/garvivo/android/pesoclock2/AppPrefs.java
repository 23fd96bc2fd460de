/*
 * Wraps one private SharedPreferences file as a process-wide singleton that stores per-type
 * integer settings and a vibration flag. init must run with a Context before any getter or setter,
 * because every read and write goes through the preferences field it sets. Typed setters build a
 * key from a fixed prefix plus the numeric type id and pass it to putInt or putBoolean, which open
 * an editor and hand it to commitEdit. The clear methods remove that key, so the matching getter
 * falls back to its default of 0.
 */
package org.garvivo.android.pesoclock2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

@SuppressLint({ "CommitPrefEdits", "NewApi" })
public class AppPrefs {
	private static AppPrefs instance = new AppPrefs();
	private static String prefName = "PREF_GARVIVO";
	// Set once in the static block: on Gingerbread and later, edits are saved with apply, which
	// writes to disk in the background; on older versions they use the blocking commit.
	private static boolean useApply = false;
	private SharedPreferences preferences;
	
	static {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			useApply = true;
		} else {
			useApply = false;
		}
	}
	
	protected AppPrefs(){
	
	}
	
	public static synchronized AppPrefs getInstance() {
		return instance;
	}
	
	private void commitEdit(SharedPreferences.Editor editor) {
		if(useApply) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
	
	// setter / getter
	public int getClockStyle(int typeId) {
		// The key is the prefix followed by the id, so type 3 reads "pref_key_clock_style3", and a
		// missing key yields 0.
		return getInt("pref_key_clock_style" + typeId, 0);
	}
	
	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}
	
	public void setClockStyle(int nTypeId, int nStyle) {
		putInt("pref_key_clock_style" + nTypeId, nStyle);
	}
	
	public void init(Context context) {
		// Replaces the preferences handle; a later call with another Context opens the same named
		// file.
		preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
	
	public void removeKey(String key) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		commitEdit(editor);
	}
	
	public void setVibration(boolean bVib) {
		putBoolean("pref_key_vibration", bVib);
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}
	
	public void clearClockStyle(int nTypeId) {
		removeKey("pref_key_clock_style" + nTypeId);
	}
	
	public void setTimesignal(int anTypeId, int nIndex) {
		putInt("pref_key_timesignal" + anTypeId, nIndex);
	}
	
	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		commitEdit(editor);		
	}
	
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		commitEdit(editor);	
	}
	
	public boolean getVibration() {
		return getBoolean("pref_key_vibration", false);
	}
	
	public int getTimesignal(int nTypeId) {
		return getInt("pref_key_timesignal" + nTypeId, 0);
	}
	
	public void setSpeed(int nTypeId, int nIndex) {
		putInt("pref_key_speed" + nTypeId, nIndex);
	}
	
	public void clearTimesignal(int nTypeId) {
		removeKey("pref_key_timesignal" + nTypeId);
	}
	
	public void setIndex(int anTypeId, int nIndex) {
		putInt("pref_key_index" + anTypeId, nIndex);
	}
	
	public int getSpeed(int nTypeId) {
		return getInt("pref_key_speed" + nTypeId, 0);
	}
	
	public void clearSpeed(int nTypeId) {
		removeKey("pref_key_speed" + nTypeId);
	}
	
	public int getIndex(int nTypeId) {
		return getInt("pref_key_index" + nTypeId, 0);
	}
	
	public void clearIndex(int nTypeId) {
		removeKey("pref_key_index" + nTypeId);
	}
}
