/*
 * Keeps one boolean in a private SharedPreferences file. setLogin writes it synchronously with
 * commit and isLoggedIn reads it back. A key that was never written reads as false, so a fresh
 * install counts as logged out.
 */
package com.epson.epsonindonesia.pustaka;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in flag in the app's SharedPreferences, so it outlives the screens.
 */
public class SessionManager {
    private static final String PREF_NAME = "EpsonIndonesiaLogin";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        pref.edit().putBoolean(KEY_IS_LOGGEDIN, isLoggedIn).commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
