/*
 * Stores the start URL and the game's coin balance in the app's default SharedPreferences, under
 * the keys "url" and "coins". Writes use commit, so each value is on disk before the setter
 * returns. When nothing is stored, the getters return "" for the URL and 10000 coins.
 */
package com.norrenex.ey;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Setting {

    public static void setURL(Context appcontext, String url) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appcontext);
        sp.edit().putString("url", url).commit();
    }

    public static String getURL(Context appcontext) {
        return PreferenceManager.getDefaultSharedPreferences(appcontext).getString("url", "");
    }

    public static void setCoins(Context appcontext, int coins) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appcontext);
        sp.edit().putInt("coins", coins).commit();
    }

    public static int getCoins(Context appcontext) {
        // A first game therefore starts with 10000 coins.
        return PreferenceManager.getDefaultSharedPreferences(appcontext).getInt("coins", 10000);
    }
}
