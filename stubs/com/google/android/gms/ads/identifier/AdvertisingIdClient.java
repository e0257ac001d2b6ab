/*
 * Stand-in for Google Play services' AdvertisingIdClient (ads are an outside service, not rebuilt
 * here): the id is made once for the install and kept.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.ads", Context.MODE_PRIVATE);
        if (!preferences.contains("adid")) {
            preferences.edit().putString("adid", UUID.randomUUID().toString()).commit();
        }
        return new Info(preferences.getString("adid", null));
    }

    public static final class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
