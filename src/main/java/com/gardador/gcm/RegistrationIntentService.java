/*
 * Obtains a push token and the advertising ID, stores both in SessionManager, then creates
 * LoginHelper. onHandleIntent fetches the token for the fixed sender and scope, and getAid looks
 * up the advertising ID on an AsyncTask. Its onPostExecute calls sendRegistrationToServer, which
 * saves both values before LoginHelper is constructed. If the token fetch throws, the error is
 * logged and nothing is stored.
 */
package com.gardador.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.gardador.helpers.LoginHelper;
import com.gardador.utils.SessionManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    private String authorizedEntity = "YOUR_GCM_SENDER_ID";
    private String scope = "GCM";

    private SessionManager sessionManager;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sessionManager = new SessionManager(RegistrationIntentService.this);

        try {
            // Locks on the TAG string constant, so token fetches in this process run one at a
            // time. The lock is released once getAid has started its task, before the ad ID
            // arrives.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(authorizedEntity, scope);

                Log.e(TAG, "GCM Registration Token received");

                getAid(token);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }

    private void getAid(final String token) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String adId = null;
                try {
                    // The lookup blocks, so it runs in doInBackground; any failure leaves adId
                    // null.
                    AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                    adId = adIdInfo.getId();

                }catch (Exception e){
                    e.printStackTrace();
                }
                return adId;
            }

            @Override
            protected void onPostExecute(String adId) {
                // A null ID is stored as an empty string, so the session never receives null from
                // this path.
                if(adId != null){
                    sendRegistrationToServer(token, adId);
                }else{
                    sendRegistrationToServer(token, "");
                }
            }
        };
        task.execute();
    }

    private void sendRegistrationToServer(String token, String adId) {
        sessionManager.setGCmToken(token);
        sessionManager.setAdvertId(adId);

        new LoginHelper(RegistrationIntentService.this, 0);
    }
}
