/*
 * Wraps one SharedPreferences file, "settings", in private mode, behind a single shared instance.
 * The put methods write with apply, which returns before the write reaches disk. The SettingId
 * setters write with commit, which waits, and then fetch the preferences again. SettingId reads
 * use a stored value first, then a resource named after the key, then a fixed default. The boolean
 * helpers build keys from two parts.
 */
package com.prirarel.gunmod.Utills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class SharePreUtils {

    public final static String PREFERENCES_NAME = "settings";

    /**
     * Becomes true with the first getInstance call and never goes back to false.
     */
    private static boolean mInitialized = false;
    private static SharePreUtils sInstance = null;
    private SharedPreferences mPrefs = null;

    private SharePreUtils(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context opens the preferences; later contexts are not used.
     */
    public static SharePreUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharePreUtils(context);
            mInitialized = true;
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return mInitialized;
    }


    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    /**
     * Each put returns this, so writes can be chained.
     */
    public SharePreUtils putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public SharePreUtils putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public SharePreUtils putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
        return this;
    }

    public long getLong(String key, long defaultValue) {
        return mPrefs.getLong(key, defaultValue);
    }

    public SharePreUtils putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }


    public void setStringValue(Context context, SettingId settingId, String value){

        setStringValue(context, getKey(settingId), value);

    }


    /**
     * Falls back to 0 when neither a stored value nor a resource exists.
     */
    public int getIntValue(Context context, SettingId settingId){

        return getIntValue(context, getKey(settingId), 0);

    }

    public void setIntValue(Context context, SettingId settingId, int value){

        setIntValue(context, getKey(settingId), value);

    }

    @SuppressLint("CommitPrefEdits")
    private void setIntValue(Context context, String key, int value) {

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(key, value);

        writeBack(context, editor);

    }


    /**
     * Falls back to the empty string when neither a stored value nor a resource exists.
     */
    public String getStringValue(Context context, SettingId settingId){

        return getStringValue(context, getKey(settingId), SettingConst.EMPTY_STRING);

    }




    private void updatePreferences(Context context) {
        mPrefs = context.getSharedPreferences(SharePreUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null SettingId gives a null key, which the getters turn into 0 or null.
     */
    private String getKey(SettingId settingId) {
        if(settingId != null){
            return settingId.getBaseKey();
        }

        return null;
    }

    /**
     * Checked in order: a null key gives 0, then the stored value, then an integer resource named
     * after the key, then defaultValue. For example, LAST_ACTIVATE_VERSION that was never stored
     * and has no resource gives the default.
     */
    private int getIntValue(Context context, String key, int defaultValue) {
        if(key == null) {
            return 0;
        }
        else if(mPrefs.contains(key)) {
            return mPrefs.getInt(key, defaultValue);
        }
        Object obj = getDefaultValueFromRes(context, key);
        if(obj != null) {
            return (Integer) obj;
        }

        return defaultValue;
    }

    /**
     * Works the same way as the int lookup, except that a null key returns null.
     */
    public String getStringValue(Context context, String key, String defaultValue) {
        if(key == null) {
            return null;
        }
        else if(mPrefs.contains(key)) {
            return mPrefs.getString(key, defaultValue);
        }
        Object obj = getDefaultValueFromRes(context, key);
        if(obj != null) {
            return (String)obj;
        }

        return defaultValue;
    }

    @SuppressLint("CommitPrefEdits")
    public void setStringValue(Context context, String key, String value) {

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, value);

        writeBack(context, editor);

    }

    /**
     * commit writes before returning. The preferences are then fetched again through the given
     * context.
     */
    private void writeBack(Context context, SharedPreferences.Editor editor){
        editor.commit();
        updatePreferences(context);
    }

    private Object getDefaultValueFromRes(Context context, String key) {

        // For example "com.prirarel.gunmod:REFERRER". getIdentifier returns 0 when nothing
        // matches, and integer, string and bool are tried in that order, with the first match
        // winning.
        String resID = context.getPackageName() + ":" + key;
        Resources res = context.getResources();

        try {
            int value = res.getIdentifier(resID, "integer", null);
            if(value > 0) {
                return res.getInteger(value);
            }
            value = res.getIdentifier(resID, "string", null);
            if(value > 0) {
                return context.getString(value);
            }
            value = res.getIdentifier(resID, "bool", null);
            if(value > 0) {
                return res.getBoolean(value);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keys join the two parts with an underscore, so "a" and "b" give "a_b".
     */
    public boolean getBooleanValue(String name, String key, boolean defaultValue){
        return getBoolean(name + "_" + key, defaultValue);
    }

    public void setBooleanValue(String name, String key, boolean value){
        putBoolean(name + "_" + key, value);
    }


}
