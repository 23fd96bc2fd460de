/*
 * Wraps one private SharedPreferences file as a singleton created up front, with typed getters and
 * setters plus a named accessor pair for each stored game value. init must run with a Context
 * before any get or put, because every accessor reads the prefs field and that field stays null
 * until then. Each put opens its own editor and writes one key, so several values are never saved
 * together as one batch.
 */
package org.garvivo.android.pesoclock2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

@SuppressLint({"CommitPrefEdits", "NewApi"})
public class AppPreferences {
	// Created when the class loads, so getInstance never returns null; the protected constructor
	// still allows subclassing.
	private static AppPreferences instance = new AppPreferences();
	private static String prefName = "PREF_GARVIVO2";
	private static boolean useApply;
	static{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			useApply = true;
		}else{
			useApply = false;
		}
	}
	
	private SharedPreferences prefs;
	
	public static synchronized AppPreferences getInstance(){
		return instance;
	}
	
	protected AppPreferences(){
	}
	
	// apply queues the disk write and returns at once, while commit blocks until the write ends;
	// the result of neither is checked.
	private void save(SharedPreferences.Editor editor){
		if(useApply){
			editor.apply();
		}else{
			editor.commit();
		}
	}
	
	// Calling this again just fetches the handle for the same file name.
	public void init(Context context){
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
	
 	// Each getter returns defValue when the key is absent. A key saved under a different type
 	// makes SharedPreferences throw ClassCastException.
 	public float getFloat(String key, float defValue){
 		SharedPreferences sp = prefs;
 		return sp.getFloat(key, defValue);
 	}
 	
 	public int getInt(String key, int defValue){
 		SharedPreferences sp = prefs;
 		return sp.getInt(key, defValue);
 	}
 	
 	public long getLong(String key, long defValue){
 		SharedPreferences sp = prefs;
 		return sp.getLong(key, defValue);
 	}
 	
 	public String getString(String key, String defValue){
 		SharedPreferences sp = prefs;
 		return sp.getString(key, defValue);
 	}
 	
	public void putFloat(String key, float value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, value);
		save(editor);
	}
	
	public void putInt(String key, int value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		save(editor);
	}
	
	public void putLong(String key, long value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		save(editor);
	}

	public void putString(String key, String value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		save(editor);
	}
	
	// Each named accessor below pairs a fixed key with a default: 0 or 0.0f for numbers and an
	// empty string for the back date. On a fresh install every value therefore reads as unset.
	public int getFriendlyPoint(){
		return getInt("pref_key_friendly_point", 0);
	}
	
	public void setFriendlyPoint(int value){
		putInt("pref_key_friendly_point", value);
	}

	public String getBackDate(){
		return getString("pref_key_back_date", "");
	}
	
	public void setBackDate(String value){
		putString("pref_key_back_date", value);
	}
	
	public int getBackIndex(){
		return getInt("pref_key_back_index", 0);
	}
	
	public void setBackIndex(int value){
		putInt("pref_key_back_index", value);
	}
	
	public int getWallpaper(){
		return getInt("pref_key_wallpaper", 0);
	}
	
	public void setWallpaper(int value){
		putInt("pref_key_wallpaper", value);
	}
	
	public int getClockStyle(){
		return getInt("pref_key_clock_style", 0);
	}
	
	public void setClockStyle(int value){
		putInt("pref_key_clock_style", value);
	}
	
	// Time values are stored as the longs they are given; this class gives them no unit.
	public long getJuiceTime(){
		return getLong("pref_key_juice_time", 0);
	}
	
	public void setJuiceTime(long value){
		putLong("pref_key_juice_time", value);
	}
	
	public long getMilkTime(){
		return getLong("pref_key_milk_time", 0);
	}
	
	public void setMilkTime(long value){
		putLong("pref_key_milk_time", value);
	}
	
	public long getOchaTime(){
		return getLong("pref_key_ocha_time", 0);
	}
	
	public void setOchaTime(long value){
		putLong("pref_key_ocha_time", value);
	}
	
	public long getJyankenTime(){
		return getLong("pref_key_jyanken_time", 0);
	}
	
	public void setJyankenTime(long value){
		putLong("pref_key_jyanken_time", value);
	}
	
	public int getJyankenCombo(){
		return getInt("pref_key_jyanken_combo", 0);
	}

	public void setJyankenCombo(int value){
		putInt("pref_key_jyanken_combo", value);
	}
	
	public long getBigsmallTime(){
		return getLong("pref_key_bigsmall_time", 0);
	}
	
	public void setBigsmallTime(long value){
		putLong("pref_key_bigsmall_time", value);
	}
	
	public int getBigsmallCombo(){
		return getInt("pref_key_bigsmall_combo", 0);
	}

	public void setBigsmallCombo(int value){
		putInt("pref_key_bigsmall_combo", value);
	}

	public long getTenTime(){
		return getLong("pref_key_ten_time", 0);
	}  	
	
	public void setTenTime(long value){
		putLong("pref_key_ten_time", value);
	}
	
	public float getTenBest(){
		return getFloat("pref_key_ten_best", 0.0f);
	}
	
	public void setTenBest(float value){
		putFloat("pref_key_ten_best", value);
	}
	
	public long getOnifiriTime(){
		return getLong("pref_key_onifiri_time", 0);
	}
	
	public void setOnifiriTime(long value){
		putLong("pref_key_onifiri_time", value);
	}
	
	public long getDangoTime(){
		return getLong("pref_key_dango_time", 0);
	}
	
	public void setDangoTime(long value){
		putLong("pref_key_dango_time", value);
	}
}
