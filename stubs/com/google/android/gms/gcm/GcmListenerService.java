/*
 * Stand-in for Google Play services' GcmListenerService (push is an outside service, not rebuilt
 * here). As the push service does, it hands each started intent's extras to onMessageReceived on a
 * worker thread.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                onMessageReceived(extras.getString("from"), extras);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
