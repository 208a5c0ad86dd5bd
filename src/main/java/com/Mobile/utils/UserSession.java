package com.Mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen wall type (Portrait, Landscape or Square) across runs. Until one is chosen it is
 * Portrait, the type HomeFragment takes as the stored one when it checks which types the settings
 * allow.
 */
public class UserSession {

    private SharedPreferences preferences;

    public UserSession(Context context) {
        preferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public String getWallType() {
        return preferences.getString("wall_type", "Portrait");
    }

    public void setWallType(String wallType) {
        preferences.edit().putString("wall_type", wallType).apply();
    }
}
