/*
 * Both methods open the same private preferences file, so what one sets the other reads back, and
 * an id never set comes back as an empty string.
 */
package com.brivatro.maithili.util;

import android.content.Context;

/**
 * The user id that the server gave this device, kept in the app's SharedPreferences.
 */
public class Util {
    private static final String PREFS = "maithili";
    private static final String KEY_USER_ID = "userid";

    public static String getUserId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER_ID, "");
    }

    public static void setUserId(Context context, String userId) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getUserId already sees the new id.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_USER_ID, userId).apply();
    }
}
