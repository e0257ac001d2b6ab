/*
 * Stand-in for Google Play services' InstanceID (push is an outside service, not rebuilt here):
 * the token is made once for the install and kept.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) {
        String key = authorizedEntity + "|" + scope;
        if (!preferences.contains(key)) {
            preferences.edit().putString(key, UUID.randomUUID().toString()).commit();
        }
        return preferences.getString(key, null);
    }
}
