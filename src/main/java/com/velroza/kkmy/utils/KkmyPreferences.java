/*
 * Persists small pieces of app state in named private SharedPreferences files, one file per nested
 * subclass, each passing its own file name to the base constructor. Setters first check that the
 * preference store and the context are non-null. They then collect their values in a ContentValues
 * and hand it to write, which turns each entry into the matching typed Editor call and commits
 * once. Getters go through the base readers, which fall back to true, an empty string or 0 when a
 * key is missing. Some user and push setters also copy their values into UserInfoPreference, so
 * the two stores are updated together.
 */
package com.velroza.kkmy.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velroza.kkmy.preferences.UserInfoPreference;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Base for every preference group: it owns the SharedPreferences handle and the typed read and
 * write helpers that the nested subclasses call.
 */
public class KkmyPreferences {
    /**
     * Login and account data, kept in its own file; the save, clear and login-state methods also
     * update UserInfoPreference, so writing these keys by any other route would leave the two
     * stores out of step.
     */
    public static class UserInfo_Perferences extends KkmyPreferences {
        /**
         * Key strings are the stored identifiers; renaming one makes values already saved under
         * the old name unreachable.
         */
        public static final String SHARE_CODE = "share_code";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String USERID = "userid";
        public static final String REGIONCODE = "region_code";
        public static final String OLDACTIVITYID = "old_activity";
        public static final String AUTO_LOGIN = "auto_login";
        public static final String COUPON_SEARCH_DISTANCE = "coupon_search_distance";
        public static final String NEW_ACTIVITY_COUNT = "new_activity_count";
        public static final String PIC = "pic";
        public static final String LOGIN_STATE = "login_state";

        /**
         * Name of the backing file; the same name always opens the same store, so a different name
         * would start from an empty file.
         */
        private static final String PERFERENCE_NAME = "userinfo_perferences";

        public UserInfo_Perferences(Context context) {
            super(context, PERFERENCE_NAME);
        }

        /**
         * Writes only the non-empty arguments, so a null or "" argument keeps what was stored
         * before; for example, saving ("user1", "", null, null, null) changes only the username
         * and leaves the stored password in place.
         */
        public void saveUserInfo(Context context, final String username, final String password, final String userid, final String shareCode, final String userPic) {
            // Both guards throw NullPointerException before anything is written, with the store
            // checked first; every writer below repeats this pair.
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            if (!TextUtils.isEmpty(username)) {
                contentValues.put(USERNAME, username);
            }
            if (!TextUtils.isEmpty(password)) {
                contentValues.put(PASSWORD, password);
            }
            if (!TextUtils.isEmpty(userid)) {
                contentValues.put(USERID, userid);
            }
            if (!TextUtils.isEmpty(shareCode)) {
                contentValues.put(SHARE_CODE, shareCode);
            }
            if (!TextUtils.isEmpty(userPic)) {
                contentValues.put(PIC, userPic);
            }
            // A write failure is only printed, so the method still returns normally and still goes
            // on to the session update below.
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 登录用户同时记入应用的会话(UserInfoPreference)
            if (!TextUtils.isEmpty(userid)) {
                // The session copy is made only when a user id was given; the username and picture
                // are passed on as received, even when they are empty or null.
                UserInfoPreference session = new UserInfoPreference(context);
                session.saveLoginInfo(userid, userPic);
                session.setUserAccount(username);
            }
        }

        /**
         * Passes null for user id, share code and picture, so those stored values stay and, with
         * no user id, the session update is skipped.
         */
        public void saveUserInfo(Context context, final String username, final String password) {
            saveUserInfo(context, username, password, null, null, null);
        }

        /**
         * Removes the credentials, login flags, picture and search distance but keeps the
         * username, region code, old activity id and new-activity count.
         */
        public void clearUserInfo(Context context) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            // Each key is removed with its own edit and commit, so if one commit fails, the
            // removals made before it are already saved.
            preferenses.edit().remove(PASSWORD).commit();
            preferenses.edit().remove(USERID).commit();
            preferenses.edit().remove(SHARE_CODE).commit();
            preferenses.edit().remove(AUTO_LOGIN).commit();
            preferenses.edit().remove(PIC).commit();
            preferenses.edit().remove(COUPON_SEARCH_DISTANCE).commit();
            preferenses.edit().remove(LOGIN_STATE).commit();
            // The session store is cleared after the local keys, whatever the commits above
            // returned.
            new UserInfoPreference(context).clearUserInfo();
        }

        /**
         * Adds one to the stored new-activity count; the context is only null-checked and not
         * otherwise used.
         */
        public void setNewActivityCount(Context context) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            // A missing key reads as 0, so the first call stores 1, and a stored 3 becomes 4.
            int newActivityCount = getPerferenceNewActivityCount();
            ContentValues contentValues = new ContentValues();
            contentValues.put(NEW_ACTIVITY_COUNT, newActivityCount + 1);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns 0 when the count was never written or has been cleared.
         */
        public int getPerferenceNewActivityCount() {
            return getInt(NEW_ACTIVITY_COUNT);
        }

        /**
         * Removing the key instead of writing 0 looks the same to readers, since getInt reports 0
         * for a missing key.
         */
        public void clearNewActivityCount(Context context) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            preferenses.edit().remove(NEW_ACTIVITY_COUNT).commit();
        }

        /**
         * Removes only the password; the user id and login flags stay.
         */
        public void clearUserPassword(Context context) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            preferenses.edit().remove(PASSWORD).commit();
        }

        /**
         * Stores the flag under the auto-login key, then passes the same value to the session's
         * setLoginState; no other session method is called here.
         */
        public void setAutoLogin(Context context, boolean autoLogin) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(AUTO_LOGIN, autoLogin);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new UserInfoPreference(context).setLoginState(autoLogin);
        }

        /**
         * Same steps as setAutoLogin but writes the login-state key; both methods end with the
         * same session call.
         */
        public void setLoginState(Context context, boolean loginState) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(LOGIN_STATE, loginState);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new UserInfoPreference(context).setLoginState(loginState);
        }

        /**
         * Passes false explicitly, so a state that was never saved reads as logged out, unlike the
         * one-argument getBoolean, which would report true.
         */
        public boolean getLoginState() {
            return getBoolean(LOGIN_STATE, false);
        }

        /**
         * Unlike saveUserInfo, there is no emptiness check here: "" is stored as it is, while null
         * is dropped by write and the old picture remains.
         */
        public void savePic(Context context, String Pic) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(PIC, Pic);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same rule as savePic: null keeps the previous region code, and any other string, ""
         * included, replaces it.
         */
        public void setRegionCode(Context context, String regionCode) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(REGIONCODE, regionCode);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Null keeps the previous id; any other string, "" included, overwrites it.
         */
        public void setOldActivityId(Context context, String OldActivityId) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(OLDACTIVITYID, OldActivityId);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The distance is kept as a string, not a number, and comes back the same way from
         * getPerferenceCouponSearchDistance.
         */
        public void setCouponSearchDistance(Context context, String couponSearchDistance) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(COUPON_SEARCH_DISTANCE, couponSearchDistance);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * These string getters return "" for a key that was never written.
         */
        public String getPerferenceCouponSearchDistance() {
            return getString(COUPON_SEARCH_DISTANCE);
        }

        public String getPerferenceUsername() {
            return getString(USERNAME);
        }

        public String getPerferencePassword() {
            return getString(PASSWORD);
        }

        public String getPerferenceUserId() {
            return getString(USERID);
        }

        public String getPerferenceShareCode() {
            return getString(SHARE_CODE);
        }

        /**
         * Reads with a default of true, so auto-login counts as on until setAutoLogin(context,
         * false) has been saved.
         */
        public boolean getPerferenceAutoLogin() {
            return getBoolean(AUTO_LOGIN);
        }

        public String getPerferenceRegionCode() {
            return getString(REGIONCODE);
        }

        public String getPerferenceOldActivity() {
            return getString(OLDACTIVITYID);
        }

        public String getPerferencePic() {
            return getString(PIC);
        }
    }

    /**
     * App-wide state: the first-run flag, two timestamps, and the last saved coordinates, address
     * and city code.
     */
    public static class Kkmy_Perferences extends KkmyPreferences {
        public static final String CERTIFICATE_TIMESTAMP = "certificateTimestamp";
        public static final String TIEZI_TIMESTAMP = "tieziTimesTamp";
        public static final String LAST_LAT = "last_lat";
        public static final String LAST_LNG = "last_lng";
        public static final String ADDRESS_CN = "address_cn";
        public static final String CITYCODE = "city_code";

        /**
         * Private key, so the first-run flag can only be changed and read through saveParamIsFirst
         * and getPerferenceIsFirst.
         */
        private static final String isFirst = "isFirst";
        private static final String PERFERENCE_NAME = "kkmy_perferences";

        public Kkmy_Perferences(Context context) {
            super(context, PERFERENCE_NAME);
        }

        /**
         * Stored as a boolean; getPerferenceIsFirst explains what is read back before this is ever
         * called.
         */
        public void saveParamIsFirst(Context context, boolean isfirst) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(isFirst, isfirst);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The timestamp is stored as the caller's string without parsing; null leaves the old
         * value in place.
         */
        public void saveParamCertificateTimestamp(Context context, String CertificateTimestamp) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(CERTIFICATE_TIMESTAMP, CertificateTimestamp);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void saveParamTieziTimestamp(Context context, String TieziTimestamp) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(TIEZI_TIMESTAMP, TieziTimestamp);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Partial update: each empty argument is skipped, which lets saveAddress and saveCityCode
         * reuse this method without clearing the coordinates.
         */
        public void saveLatlng(Context context, String lastLat, String lastLng, String Address, String CityCode) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            if (!TextUtils.isEmpty(lastLat)) {
                contentValues.put(LAST_LAT, lastLat);
            }
            if (!TextUtils.isEmpty(lastLng)) {
                contentValues.put(LAST_LNG, lastLng);
            }
            if (!TextUtils.isEmpty(Address)) {
                contentValues.put(ADDRESS_CN, Address);
            }
            if (!TextUtils.isEmpty(CityCode)) {
                contentValues.put(CITYCODE, CityCode);
            }
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Updates the coordinates only; the stored address and city code stay.
         */
        public void saveLatlng(Context context, String lastLat, String lastLng) {
            saveLatlng(context, lastLat, lastLng, null, null);
        }

        public void saveAddress(Context context, String Address) {
            saveLatlng(context, null, null, Address, null);
        }

        public void saveCityCode(Context context, String CityCode) {
            saveLatlng(context, null, null, null, CityCode);
        }

        /**
         * Defaults to true, so on a fresh install this reads true until saveParamIsFirst(context,
         * false) has been stored.
         */
        public boolean getPerferenceIsFirst() {
            return getBoolean(isFirst);
        }

        /**
         * Falls back to "0" when nothing or "" was stored, so the result is never empty;
         * getPerferenceLng applies the same rule.
         */
        public String getPerferenceLat() {
            String lat = getString(LAST_LAT);
            if (TextUtils.isEmpty(lat)) {
                lat = "0";
            }
            return lat;
        }

        public String getPerferenceLng() {
            String lng = getString(LAST_LNG);
            if (TextUtils.isEmpty(lng)) {
                lng = "0";
            }
            return lng;
        }

        public String getPerferenceAddress() {
            return getString(ADDRESS_CN);
        }

        public String getPerferenceCityCode() {
            return getString(CITYCODE);
        }

        public String getPerferenceCertificateTimestamp() {
            return getString(CERTIFICATE_TIMESTAMP);
        }

        public String getPerferenceTieziTimestamp() {
            return getString(TIEZI_TIMESTAMP);
        }
    }

    /**
     * On and off switches, each stored as a boolean, and each reads true until a false is saved.
     */
    public static class Setting_Perferences extends KkmyPreferences {
        private static final String ISSTATUSBAR = "isstatusBar";
        private static final String ISSHORTCUT = "isshortcut";
        private static final String ISWIFI = "iswifi";
        private static final String ISMESSAGE = "ismessage";
        private static final String ISAVTIVITY = "isavtivity";
        private static final String ISREST = "isreattime";

        private static final String PERFERENCE_NAME = "setting_perferences";

        public Setting_Perferences(Context context) {
            super(context, PERFERENCE_NAME);
        }

        /**
         * Writes all six flags in one commit, so they are saved together; the single-flag savers
         * below each commit on their own.
         */
        public void saveSetting(Context context, boolean isStatusBar, boolean isShortcut, boolean isWifi, boolean isMessage, boolean isAvtivity, boolean isRest) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(ISSTATUSBAR, isStatusBar);
            contentValues.put(ISSHORTCUT, isShortcut);
            contentValues.put(ISWIFI, isWifi);
            contentValues.put(ISMESSAGE, isMessage);
            contentValues.put(ISAVTIVITY, isAvtivity);
            contentValues.put(ISREST, isRest);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Changes one flag and leaves the other five as they were.
         */
        public void saveStatusBar(Context context, boolean isStatusBar) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(ISSTATUSBAR, isStatusBar);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void saveShortcut(Context context, boolean isShortcut) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(ISSHORTCUT, isShortcut);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void saveWifi(Context context, boolean isWifi) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(ISWIFI, isWifi);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void saveMessage(Context context, boolean isMessage) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(ISMESSAGE, isMessage);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void saveActivity(Context context, boolean isAvtivity) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(ISAVTIVITY, isAvtivity);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void saveRest(Context context, boolean isRest) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(ISREST, isRest);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The default true comes from getBoolean, so on a new install every switch reads as on.
         */
        public boolean getPerferenceStatusBar() {
            return getBoolean(ISSTATUSBAR);
        }

        public boolean getPerferenceShortcut() {
            return getBoolean(ISSHORTCUT);
        }

        public boolean getPerferenceIswifi() {
            return getBoolean(ISWIFI);
        }

        public boolean getPerferenceMessage() {
            return getBoolean(ISMESSAGE);
        }

        public boolean getPerferenceiAvtivity() {
            return getBoolean(ISAVTIVITY);
        }

        public boolean getPerferenceRest() {
            return getBoolean(ISREST);
        }

    }

    /**
     * Push registration values, the app id, channel id and user id, kept in their own file.
     */
    public static class BaiduPush_Perferences extends KkmyPreferences {
        private static final String APPID = "appid";
        private static final String CHANNEL_ID = "channel_id";
        private static final String USER_ID = "user_id";

        private static final String PERFERENCE_NAME = "baidupush_perferences";

        public BaiduPush_Perferences(Context context) {
            super(context, PERFERENCE_NAME);
        }

        /**
         * No emptiness check here, so a null argument is dropped by write yet still passed to the
         * session; the session call takes user id before channel id, the reverse of this method's
         * parameter order.
         */
        public void savePushUserInfo(Context context, String appid, String channel_id, String user_id) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(APPID, appid);
            contentValues.put(CHANNEL_ID, channel_id);
            contentValues.put(USER_ID, user_id);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 同时记入应用会话的推送信息(UserInfoPreference)
            new UserInfoPreference(context).setPushInfo(appid, user_id, channel_id);
        }

        public String getPerferenceAppid() {
            return getString(APPID);
        }

        public String getPerferenceChannelId() {
            return getString(CHANNEL_ID);
        }

        public String getPerferenceUserId() {
            return getString(USER_ID);
        }
    }

    /**
     * Holds a single online id in its own file.
     */
    public static class Heart_Perferences extends KkmyPreferences {
        private static final String ONLINEID = "onlineId";
        private static final String PERFERENCE_NAME = "heart_perferences";

        public Heart_Perferences(Context context) {
            super(context, PERFERENCE_NAME);
        }

        /**
         * Its guard messages name this file, where the other classes say SharedPreferences.
         */
        public void saveOnLineId(Context context, String onlineId) {
            if (preferenses == null) {
                throw new NullPointerException("heart_perferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(ONLINEID, onlineId);
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getOnlineId() {
            return getString(ONLINEID);
        }

        /**
         * Removes the key, after which getOnlineId returns "".
         */
        public void clearOnlineId(Context context) {
            if (preferenses == null) {
                throw new NullPointerException("heart_perferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            preferenses.edit().remove(ONLINEID).commit();
        }
    }

    /**
     * Splash screen data: the image URL, start and end times, activity URL and activity id, all
     * stored as strings.
     */
    public static class SplashImage_Perferences extends KkmyPreferences {
        private static final String PERFERENCE_NAME = "splashimage_perferences";
        public static final String IMAGEURL = "imageUrl";
        public static final String STARTTIME = "startTime";
        public static final String ENDTIME = "endTime";
        public static final String ACTIVITYURL = "activityUrl";
        public static final String ACTIVITYID = "activityId";

        public SplashImage_Perferences(Context context) {
            super(context, PERFERENCE_NAME);
        }

        /**
         * Empty arguments are skipped, so a partial update keeps the other stored fields, and this
         * method cannot clear a field.
         */
        public void saveSplashImage(Context context, final String imageUrl, final String startTime, final String endTime,
                final String activityUrl, final String activityId) {
            if (preferenses == null) {
                throw new NullPointerException("SharedPreferences is null!");
            }

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            ContentValues contentValues = new ContentValues();
            if (!TextUtils.isEmpty(imageUrl)) {
                contentValues.put(IMAGEURL, imageUrl);
            }
            if (!TextUtils.isEmpty(startTime)) {
                contentValues.put(STARTTIME, startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                contentValues.put(ENDTIME, endTime);
            }
            if (!TextUtils.isEmpty(activityUrl)) {
                contentValues.put(ACTIVITYURL, activityUrl);
            }
            if (!TextUtils.isEmpty(activityId)) {
                contentValues.put(ACTIVITYID, activityId);
            }
            try {
                write(contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        public String getPerferenceImageUrl() {
            return getString(IMAGEURL);
        }

        public String getPerferenceStartTime() {
            return getString(STARTTIME);
        }

        public String getPerferenceEndTime() {
            return getString(ENDTIME);
        }

        public String getPerferenceActivityUrl() {
            return getString(ACTIVITYURL);
        }

        public String getPerferenceActivityId() {
            return getString(ACTIVITYID);
        }
    }

    /**
     * The default of true applies both to a missing key and to a missing store; the two-argument
     * form lets a caller choose false instead.
     */
    public boolean getBoolean(String key) {
        boolean returnValue = true;
        if (preferenses != null) {
            returnValue = preferenses.getBoolean(key, true);
        }
        return returnValue;
    }

    /**
     * Returns the caller's default both when the key is absent and when there is no store.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean returnValue = defaultValue;
        if (preferenses != null) {
            returnValue = preferenses.getBoolean(key, defaultValue);
        }

        return returnValue;
    }

    /**
     * Returns "" rather than null for a missing key or a missing store.
     */
    public String getString(String key) {
        String returnValue = "";
        if (preferenses != null) {
            returnValue = preferenses.getString(key, "");
        }
        return returnValue;
    }

    /**
     * Returns 0 for a missing key or store; getLong below follows the same rule.
     */
    public int getInt(String key) {
        int returnValue = 0;
        if (preferenses != null) {
            returnValue = preferenses.getInt(key, 0);
        }
        return returnValue;
    }

    public long getLong(String key) {
        long returnValue = 0;
        if (preferenses != null) {
            returnValue = preferenses.getLong(key, 0);
        }
        return returnValue;
    }

    /**
     * Set once in the constructor and then read directly by every subclass guard and remove call.
     */
    protected SharedPreferences preferenses;

    /**
     * Throws at construction when the context is null; MODE_PRIVATE limits the file to this app,
     * and one file name always maps to one store.
     */
    public KkmyPreferences(Context context, String Key_Prefer) {
        if (context != null) {
            preferenses = context.getSharedPreferences(Key_Prefer, Context.MODE_PRIVATE);
        } else {
            throw new NullPointerException("context is null!");
        }
    }

    /**
     * Copies every entry into one Editor and commits once, so the values are saved together or the
     * result is false. Short and Byte are widened to int, and Double is narrowed to float, so 0.1
     * comes back as the float nearest 0.1. Null values and other types match no branch and are
     * skipped without error, which is why a null setter argument leaves the old value.
     */
    public boolean write(ContentValues values) {
        boolean isCommited = false;
        if (preferenses != null) {
            SharedPreferences.Editor editor = preferenses.edit();
            if (editor != null) {
                Set<Map.Entry<String, Object>> value = values.valueSet();
                Iterator<Entry<String, Object>> iterator = value.iterator();
                while (iterator.hasNext()) {
                    Entry<String, Object> entry = iterator.next();
                    String fristVal = entry.getKey();
                    Object secondVal = entry.getValue();
                    if (secondVal instanceof String)
                        editor.putString(fristVal, ((String) secondVal));
                    else if (secondVal instanceof Integer || secondVal instanceof Short || secondVal instanceof Byte)
                        editor.putInt(fristVal, ((Number) secondVal).intValue());
                    else if (secondVal instanceof Long)
                        editor.putLong(fristVal, (Long) secondVal);
                    else if (secondVal instanceof Float || secondVal instanceof Double)
                        editor.putFloat(fristVal, ((Number) secondVal).floatValue());
                    else if (secondVal instanceof Boolean)
                        editor.putBoolean(fristVal, (Boolean) secondVal);
                }
                // commit writes synchronously and returns whether the save succeeded; every setter
                // above ignores that result.
                isCommited = editor.commit();
            }
        }
        return isCommited;
    }

    /**
     * Rebuilds a ContentValues from everything in the store, or returns null when there is no
     * store; entries of types no branch names, such as string sets, are left out.
     */
    public ContentValues read() {
        ContentValues contentValues = null;

        if (preferenses != null) {
            Map<String, ?> map = preferenses.getAll();
            if (map != null) {
                contentValues = new ContentValues();
                Set<? extends Entry<String, ?>> entrys = map.entrySet();
                Iterator<? extends Entry<String, ?>> iterator = entrys.iterator();
                while (iterator.hasNext()) {
                    Entry<String, ?> entry = iterator.next();
                    String fristVal = entry.getKey();
                    Object secondVal = entry.getValue();

                    if (secondVal instanceof String) {
                        contentValues.put(fristVal, String.valueOf((String) secondVal));
                    } else if (secondVal instanceof Integer || secondVal instanceof Short || secondVal instanceof Byte) {
                        contentValues.put(fristVal, ((Integer) secondVal));
                    } else if (secondVal instanceof Long) {
                        contentValues.put(fristVal, (Long) secondVal);
                    } else if (secondVal instanceof Float || secondVal instanceof Double) {
                        contentValues.put(fristVal, (Float) secondVal);
                    } else if (secondVal instanceof Boolean) {
                        contentValues.put(fristVal, (Boolean) secondVal);
                    }
                }
            }
        }
        return contentValues;
    }

    /**
     * Single-key path that skips write: one put and one commit, with the commit result ignored.
     */
    public void saveString(String Key_Prefer, String Value) {
        SharedPreferences.Editor editor = preferenses.edit();
        if (editor != null) {
            editor.putString(Key_Prefer, Value).commit();
        }
    }

    /**
     * Boolean counterpart of saveString, also committed at once.
     */
    public void saveBoolean(String Key_Prefer, boolean value) {
        SharedPreferences.Editor editor = preferenses.edit();
        if (editor != null) {
            editor.putBoolean(Key_Prefer, value).commit();
        }
    }
}
