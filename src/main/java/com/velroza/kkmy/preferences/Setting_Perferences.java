/*
 * Stores a set of boolean settings: saveSetting writes six toggles together, and separate setters
 * write one toggle each, the two fetched/uploaded flags, or the binding flag. Every setter first
 * checks the inherited preferenses field and the passed context for null and throws
 * NullPointerException before storing anything. It then puts the value into a ContentValues under
 * a private key and hands it to the inherited write method, printing and swallowing any exception.
 * Getters read the same keys back through the inherited getBoolean, and clearSetting wipes the
 * store at once.
 */
package com.velroza.kkmy.preferences;

import android.content.ContentValues;
import android.content.Context;

public class Setting_Perferences extends BasePreferences{

	private static final String PERFERENCE_NAME = "setting_perferences";
	private static final String ISSTATUSBAR  ="isstatusBar";
	private static final String ISSHORTCUT  ="isshortcut";
	private static final String ISWIFI ="iswifi";
	private static final String ISMESSAGE ="ismessage";
	private static final String ISAVTIVITY = "isavtivity";
	private static final String ISREST ="isreattime";
	private static final String GET_SETTING_SUCCESS ="get_setting_success";
	private static final String UPLOAD_SETTING_SUCCESS ="upload_setting_success";
	private static final String BIND_WEIXIN = "bind_weixin";
	
	
	public Setting_Perferences(Context context) {
		super(context, PERFERENCE_NAME);
	}
	/**
	 * Puts all six toggles into one ContentValues, so they reach storage through a single write
	 * call rather than six.
	 */
	public void saveSetting(Context context,boolean isstatusBar,boolean isshortcut,boolean iswifi,boolean ismessage,boolean isavtivity,boolean isreattime){
		// Both guards run before the ContentValues is built, so a null store or null context
		// throws and nothing is written.
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(ISSTATUSBAR, isstatusBar);
		values.put(ISSHORTCUT, isshortcut);
		values.put(ISWIFI, iswifi);
		values.put(ISMESSAGE, ismessage);
		values.put(ISAVTIVITY, isavtivity);
		values.put(ISREST, isreattime);
		// A failure in write is printed and swallowed, so the caller gets no signal that the
		// settings were not saved.
		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	public void saveStatusBar(Context context,boolean isstatusBar){
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(ISSTATUSBAR, isstatusBar);
	
		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	public void saveShortcut(Context context,boolean shortcut){
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(ISSHORTCUT, shortcut);
	
		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	public void saveWifi(Context context,boolean Wifi){
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(ISWIFI, Wifi);
	
		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	public void saveMessage(Context context,boolean isMessage){
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(ISMESSAGE, isMessage);
	
		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	public void saveActivity(Context context,boolean isActivity){
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(ISAVTIVITY, isActivity);
	
		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	public void saveRest(Context context,boolean isRest){
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(ISREST, isRest);
	
		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	/**
	 * Records the fetch flag under GET_SETTING_SUCCESS, which getSettingInfoSuccess reads back.
	 */
	public void saveSettingSuccess(Context context,boolean isSuccess){
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(GET_SETTING_SUCCESS, isSuccess);
	
		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	public void saveSettingUpload(Context context,boolean isSuccess){
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(UPLOAD_SETTING_SUCCESS, isSuccess);
	
		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	/**
	 * Passes false as the default, so a store that never recorded an upload reports it as not
	 * done.
	 */
	public boolean getSettingUploadSuccess(){
		return getBoolean(UPLOAD_SETTING_SUCCESS,false);
	}
	
	public boolean getSettingInfoSuccess(){
		return getBoolean(GET_SETTING_SUCCESS,false);
	}
	/**
	 * Unlike the Wi-Fi and sync getters, these call the one-argument getBoolean, so the value for
	 * a key never written comes from the base class, not from an explicit default here.
	 */
	public boolean getPerferenceStatusBar(){
		return getBoolean(ISSTATUSBAR);
	}
	
	public boolean getPerferenceShortcut(){
		return getBoolean(ISSHORTCUT);
	}
	/**
	 * Defaults to false, so Wi-Fi reads as off until saveWifi or saveSetting stores true.
	 */
	public boolean getPerferenceIswifi(){
		return getBoolean(ISWIFI,false);
	}
	public boolean getPerferenceMessage(){
		return getBoolean(ISMESSAGE);
	}
	public boolean getPerferenceiAvtivity(){
		return getBoolean(ISAVTIVITY);
	}
	public boolean getPerferenceRest(){
		return getBoolean(ISREST);
	}
	
	public void clearSetting(Context context) {
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		// SharedPreferences clear removes every key in preferenses, including the sync and binding
		// flags, and commit writes synchronously on the calling thread; its boolean result is not
		// returned.
		preferenses.edit().clear().commit();
	}
	public void setBindWeiXin(Context context,boolean isBind) {
		if (preferenses == null) {
			throw new NullPointerException("SharedPreferences is null!");
		}
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		ContentValues values = new ContentValues();
		values.put(BIND_WEIXIN, isBind);
	

		try {
			write(values);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	/**
	 * Reads preferenses directly instead of using the inherited getter, and returns false instead
	 * of throwing when the store is null, unlike the setters.
	 */
	public boolean isBindWeiXin(){
		boolean isBind = false;
		
		if(preferenses != null){
			isBind = preferenses.getBoolean(BIND_WEIXIN, false);
		}
		
		return isBind;
	}
}
