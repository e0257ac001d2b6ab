/*
 * Sends the stored session details to the server's user-login endpoint as soon as a helper is
 * constructed, and on a "SUCCESS" reply may mark the messaging token as updated. The constructor
 * stores the context and flag, then calls updateLoginDataOnServer, which reads the identity and
 * tokens from SessionManager, builds the request and passes it to HomeApi with the callback field
 * as the reply handler. The callback uses the sessionManager field set in that call, so
 * updateLoginDataOnServer must run before any reply is handled.
 */
package com.gardador.helpers;

import android.content.Context;
import android.util.Log;

import com.gardador.apis.HomeApi;
import com.gardador.interfaces.NetworkInterface;
import com.gardador.models.LoginModel;
import com.gardador.utils.ConnectionDetector;
import com.gardador.utils.SessionManager;
import com.google.gson.Gson;

import java.util.HashMap;

public class LoginHelper {

    private SessionManager sessionManager;
    private Context context;

    /**
     * Only 0 lets a successful reply set the updated flag; any other value leaves it as it was.
     */
    private int flag;

    public LoginHelper(Context context, int flag) {

        this.flag = flag;
        this.context = context;
        updateLoginDataOnServer();
    }

    public void updateLoginDataOnServer() {

        sessionManager = new SessionManager(context);

        // When offline nothing is sent, and callback never runs.
        if (ConnectionDetector.getInstance(context).isConnectingToInternet()) {

            HashMap<String, String> headParams = new HashMap<>();

            HashMap<String, String> params = new HashMap<>();
            if (sessionManager.getIsLoggedIn())
                params.put("mode", "fb");
            else
                params.put("mode", "guest");

            params.put("name", sessionManager.getFbName());
            params.put("fbId", sessionManager.getFbId());
            params.put("deviceId", sessionManager.getDeviceId());
            params.put("fbToken", sessionManager.getFbAccessToken());
            params.put("gcmToken", sessionManager.getGCmToken());
            params.put("adsId", sessionManager.getAdvertId());

            Log.d("GCM UPDATE REGISTRATION", params.toString());

            HomeApi api = new HomeApi(params, headParams);
            // The reply reaches callback, which reads flag and sessionManager from this helper at
            // that moment.
            api.execute(HomeApi.USER_LOGIN, callback);
        }
    }

    NetworkInterface callback = new NetworkInterface() {

        @Override
        public void callback(String mResult) {

            Log.d("Result:", "Login" + mResult);

            if (mResult != null) {

                LoginModel loginModel = new Gson().fromJson(mResult, LoginModel.class);
                String responseCode = loginModel.getStatus();


                switch (responseCode) {

                    case "SUCCESS":

                        if (flag == 0)
                            sessionManager.setIsGCMUpdated(true);

                        break;

                    case "Failure":

                        break;

                }
            }
        }
    };

}
