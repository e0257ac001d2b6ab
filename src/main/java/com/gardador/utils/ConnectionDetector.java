/*
 * Reports whether the device has a connected active network, using the Context passed to
 * getInstance.
 */
package com.gardador.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context context;

    private ConnectionDetector(Context context) {
        this.context = context;
    }

    public static ConnectionDetector getInstance(Context context) {
        // Each call returns a new instance; nothing is shared between them.
        return new ConnectionDetector(context);
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Returns false when there is no active network at all, or when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }
}
