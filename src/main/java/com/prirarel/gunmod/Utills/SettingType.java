/*
 * Reads a setting's default from app resources in the form its type needs: STRING through
 * getString and INTEGER through getInteger.
 */
package com.prirarel.gunmod.Utills;

import android.content.Context;

public enum SettingType {

    STRING {
        @Override
        public Object getDefaultValue(Context context, int resID) {
            return context.getString(resID);
        }
    },

    INTEGER {
        @Override
        public Object getDefaultValue(Context context, int resID) {
            return context.getResources().getInteger(resID);
        }
    },

    ;

    public abstract Object getDefaultValue(Context context, int resID);
}
