/* Stand-in for the Facebook SDK's GraphRequest: /me answers the signed-in account's id and name. */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    void execute() {
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.userId);
            me.put("name", accessToken.name);
        } catch (JSONException e) {
            throw new FacebookException();
        }
        callback.onCompleted(me, new GraphResponse());
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
