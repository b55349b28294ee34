/*
 * Keeps user and app state in a key-value store: user id, account and picture, login flag and
 * count, push ids, device id, age and sex, guide, first-run and badge flags, ad data and cached
 * strings. It holds the Context from its constructor, and almost every setter checks that field
 * and the inherited preferenses for null, throwing NullPointerException. It then wraps the value
 * in a ContentValues under a private key and passes it to the inherited write. Most setters print
 * and swallow write failures, while a few let them propagate. Getters use the inherited typed
 * getters.
 */
package com.velroza.kkmy.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

public class UserInfoPreference extends BasePreferences {

    private static final String PERFERENCE_NAME = "user_info";

    private static final String USERID = "userid";

    private static final String PUSH_USERID = "push_userid";

    private static final String PUSH_APPID = "push_appid";

    private static final String PUSH_CHANNELID = "push_channelid";

    private static final String LOGIN_STATE = "login_state";

    private static final String USER_ACCOUNT = "user_account";

    private static final String USER_PIC = "user_pic";

    private static final String FIRST_ACTIVE_STRING = "first_active";

    private static final String FIRST_IN_ASK_EXPERT = "firstInAskExpert";

    private static final String GUIDE = "guide";

    private static final String IMEI = "imei";

    private static final String USER_SEX = "user_sex";

    private static final String USER_AGE = "user_age";

    private static final String INQUIRY_CITY = "inquiry_city";

    private static final String HOME_MEDICINE_GUIDE_NAME = "home_medicine_guide_name";

    private static final String HOME_MEDICINE_GUIDE_ID = "home_medicine_guide_id";

    private static final String HOME_MINE_NEWLABEL = "home_medicine_newlabel";

    private static final String HOME_MINE_GETRESPONSE = "newlabel_response";

    private static final String MINE_INQUIRYHISTORY_SHOW = "mine_history_show";

    private static final String IP_ADDR_STRING = "ip_addr";

    private static final String LOGIN_INFO = "login_info_string";

    private static final String IS_FIRST_SETUP = "is_first_setup";

    private static final String QRCODE_TIPS = "qrcode_tips";
    
    private static final String LOGIN_COUNT ="login_count";
    
    
    private static final String AD_COUNT = "ad_count";
    
    private static final String AD_PIC_LIST = "ad_pic_list";
    
    private static final String EVALUATE_DIMENSION = "evaluate_dimension";
    /**
     * Kept from the constructor so the setters' null checks have something to test. setLoginInfo
     * and savePic take their own Context parameter, which shadows this field in their checks.
     */
    private Context context;

    public UserInfoPreference(Context context) {
        super(context, PERFERENCE_NAME);
        this.context = context;
    }

    /**
     * Writes the id and picture in one ContentValues so both go through a single write call.
     * USERID is shared with setUserID and USER_PIC with savePic.
     */
    public void saveLoginInfo(String userId, String userPic) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(USERID, userId);
        values.put(USER_PIC, userPic);
        // A failed write is printed and swallowed, so callers cannot tell that the login data was
        // not saved.
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOpenGuide(boolean open) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(GUIDE, open);

        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes true as the default, so the guide counts as open until setOpenGuide(false) has been
     * stored.
     */
    public boolean getOpenGuide() {
        return getBoolean(GUIDE, true);
    }

    public void setFirstActive(boolean firstActive) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(FIRST_ACTIVE_STRING, firstActive);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to false, the opposite of getOpenGuide and getIsFirstSetup, so an unset
     * first-active flag reads as not active.
     */
    public boolean getFirstActive() {
        return getBoolean(FIRST_ACTIVE_STRING, false);
    }

    public void setFirstInAskExpert(boolean firstIn) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(FIRST_IN_ASK_EXPERT, firstIn);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the one-argument getBoolean, so the result for an unset key comes from the base class
     * rather than an explicit default here.
     */
    public boolean getFirstInAskExpert() {
        return getBoolean(FIRST_IN_ASK_EXPERT);
    }

    public void setLoginState(boolean login) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(LOGIN_STATE, login);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * False when never written, so a new store counts as logged out. clearUserInfo removes this
     * key to return to that state.
     */
    public boolean getLoginState() {
        return getBoolean(LOGIN_STATE, false);
    }

    public void setUserAccount(String account) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(USER_ACCOUNT, account);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setUserID(String userID) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(USERID, userID);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * USERID is written by both saveLoginInfo and setUserID, so either one changes what this
     * returns.
     */
    public String getUserID() {
        return getString(USERID);
    }

    public String getUserAccount() {
        return getString(USER_ACCOUNT);
    }

    public String getUserPic() {
        return getString(USER_PIC);
    }

    /**
     * The three values are written together only when none is null or empty. If any is missing the
     * call does nothing, so the stored push ids are not partly replaced. For example, appid "a",
     * userid "" and channelid "c" write nothing and leave the earlier three as they were.
     */
    public void setPushInfo(String appid, String userid, String channelid) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(channelid)) {
            ContentValues values = new ContentValues();
            values.put(PUSH_APPID, appid);
            values.put(PUSH_USERID, userid);
            values.put(PUSH_CHANNELID, channelid);
            try {
                write(values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getPushUserId() {
        return getString(PUSH_USERID);
    }

    public String getPushAppId() {
        return getString(PUSH_APPID);
    }

    public String getPushChannelId() {
        return getString(PUSH_CHANNELID);
    }

    /**
     * Skips the null checks the other setters run and has no try, so anything write throws reaches
     * the caller.
     */
    public void setIMEI(String imei) {
        ContentValues values = new ContentValues();
        values.put(IMEI, imei);

        write(values);
    }

    public String getIMEI() {
        return getString(IMEI);
    }

    public void clearUserInfo() {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        // Removes only the user id and login flag. Picture, account, push ids and every other key
        // stay, and commit applies the removal synchronously.
        preferenses.edit().remove(USERID).remove(LOGIN_STATE).commit();
    }

    /**
     * The context parameter shadows the field, so the null check tests the argument, not the
     * Context from the constructor.
     */
    public void savePic(Context context, String Pic) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(USER_PIC, Pic);

        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here write is called outside a try, as in setUserAge, setInquiryCity and
     * setevaluateDimensions, so once the null checks pass its exceptions propagate to the caller.
     */
    public void setUserSex(String userSex) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(USER_SEX, userSex);

        write(values);
    }

    public String getUserSex() {
        return getString(USER_SEX);
    }

    public void setUserAge(int userAge) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(USER_AGE, userAge);

        write(values);
    }

    /**
     * Read through the one-argument getInt, so for an age never saved the base class decides the
     * value.
     */
    public int getUserAge() {
        return getInt(USER_AGE);
    }

    public void setInquiryCity(String cities) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(INQUIRY_CITY, cities);

        write(values);
    }
    public void setevaluateDimensions(String dimensions) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(EVALUATE_DIMENSION, dimensions);

        write(values);
    }
    
    public String getInquiryCity() {
        return getString(INQUIRY_CITY);
    }
    public String getevaluateDimensions() {
        return getString(EVALUATE_DIMENSION);
    }

    /**
     * Stores the name and id as a pair only when the name is non-empty and the id is non-zero.
     * Calls such as ("", 5) or ("x", 0) write nothing, so the two getters below keep returning the
     * last accepted pair.
     */
    public void setHomeMedicineGuideInfo(String name, int id) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        if (!TextUtils.isEmpty(name) && id != 0) {
            ContentValues values = new ContentValues();
            values.put(HOME_MEDICINE_GUIDE_ID, id);
            values.put(HOME_MEDICINE_GUIDE_NAME, name);
            try {
                write(values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getHomeMedicineGuiName() {
        return getString(HOME_MEDICINE_GUIDE_NAME);
    }

    /**
     * Returns the id saved with the name, and setHomeMedicineGuideInfo only ever stores non-zero
     * ids.
     */
    public int getHomeMedicineGuiId() {
        return getInt(HOME_MEDICINE_GUIDE_ID);
    }

    public void setHomeMineNewLabel(boolean haveNew) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(HOME_MINE_NEWLABEL, haveNew);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This flag and the two below default to false, so a key never written reads as false.
     */
    public boolean getHomeMineNewLabel() {
        return getBoolean(HOME_MINE_NEWLABEL, false);
    }

    public void setResponseNewLabel(boolean haveNew) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(HOME_MINE_GETRESPONSE, haveNew);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getResponseNewLabel() {
        return getBoolean(HOME_MINE_GETRESPONSE, false);
    }

    public void setMineInquiryHistoryNew(boolean haveNew) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(MINE_INQUIRYHISTORY_SHOW, haveNew);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getMineInquiryHistoryNew() {
        return getBoolean(MINE_INQUIRYHISTORY_SHOW, false);

    }

    public void setIpAddr(String address) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(IP_ADDR_STRING, address);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getIpAddr() {
        return getString(IP_ADDR_STRING);
    }

    /**
     * Like savePic, this method's own Context parameter shadows the field, so the null check tests
     * the argument.
     */
    public void setLoginInfo(Context context, String info) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(LOGIN_INFO, info);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLoginInfo() {
        return getString(LOGIN_INFO);
    }

    public void setIsFirstSetup(boolean isFirstSetup) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(IS_FIRST_SETUP, isFirstSetup);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to true, so a fresh store reports first setup until setIsFirstSetup(false) is
     * saved.
     */
    public boolean getIsFirstSetup() {
        return getBoolean(IS_FIRST_SETUP, true);
    }

    /**
     * Reads the key that setQrcodeTips writes, with true as the default when it was never set.
     */
    public boolean getFirstInQrCode() {
        return getBoolean(QRCODE_TIPS, true);
    }

    public void setQrcodeTips (boolean isQrcodetips){
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(QRCODE_TIPS, isQrcodetips);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    /**
     * Stores the count as given and does not increment it. Any counting happens in the caller, by
     * reading getLoginCount and writing the new value back.
     */
    public void setLoginCount(long loginCount) {
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(LOGIN_COUNT, loginCount);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses getLong with no default, so the value for a count never saved comes from the base
     * class; getAdCount below does the same.
     */
    public long getLoginCount() {
        return getLong(LOGIN_COUNT);
    }
    
    /**
     * Stores the value as given, like setLoginCount, and failures are printed and swallowed.
     */
    public void setAdCount(long adCount){
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(AD_COUNT, adCount);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public long getAdCount(){
        return getLong(AD_COUNT);
    }
    
    /**
     * Keeps the whole list as one string, so splitting or parsing it falls to whoever reads
     * getAdPicList.
     */
    public void setAdPicList(String pics){
        if (preferenses == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        ContentValues values = new ContentValues();
        values.put(AD_PIC_LIST, pics);
        try {
            write(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getAdPicList(){
        return getString(AD_PIC_LIST);
    }
    
}
