/*
 * Shared setting defaults: an empty string, and -1 meaning no resource.
 */
package com.prirarel.gunmod.Utills;

public class SettingConst {


    public static String EMPTY_STRING = "";

    public static int NONE_RES = -1;
}
