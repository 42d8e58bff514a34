/*
 * Names each stored setting and gives its index, its default value and its type. The preference
 * key is the constant's name. getDefaultValue returns the object default unless a resource id is
 * given, in which case it reads that resource through the SettingType.
 */
package com.prirarel.gunmod.Utills;

import android.content.Context;

public enum SettingId {


    ACTIVATE_IDENTIFIER(0, SettingConst.EMPTY_STRING, SettingConst.NONE_RES, SettingType.STRING),
    ACTIVATE_TOKEN(1, SettingConst.EMPTY_STRING, SettingConst.NONE_RES, SettingType.STRING),

    REFERRER(2, SettingConst.EMPTY_STRING, SettingConst.NONE_RES, SettingType.STRING),
    LAST_ACTIVATE_VERSION(3, 0, SettingConst.NONE_RES, SettingType.INTEGER),

    ;

    private final int mIndex;
    private final int mDefaultResourceId;
    private final Object mDefaultObj;
    private final SettingType mSettingType;

    private SettingId(int index, Object objResult, int defaultResId, SettingType settingType) {
        mIndex = index;
        mDefaultResourceId = defaultResId;
        mDefaultObj = objResult;
        mSettingType = settingType;
    }

    /**
     * Looks up by position in values(), not by mIndex; the two match for the current constants, 0
     * to 3. Out-of-range input returns null.
     */
    public static SettingId getSettingId(int value) {
        if (value > -1 && value < SettingId.values().length) {
            return SettingId.values()[value];
        }
        return null;
    }

    /**
     * For example REFERRER gives the key "REFERRER".
     */
    public String getBaseKey() {
        return this.name();
    }

    public Object getDefaultValue(Context context) {
        Object value = mDefaultObj;
        // Each current constant uses NONE_RES, so they all return their object default: an empty
        // string, or 0 for LAST_ACTIVATE_VERSION.
        if(SettingConst.NONE_RES != mDefaultResourceId) {
            value = mSettingType.getDefaultValue(context, mDefaultResourceId);
        }

        return value;
    }

    public int getIndex() {
        return mIndex;
    }
}
