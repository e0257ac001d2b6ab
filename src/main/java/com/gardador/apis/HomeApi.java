/*
 * Turns a request-type code into a GET URL and hands it to NetworkHelper.stringRequest at high
 * priority with the shared TAG. The params map does double duty: its values are substituted into
 * the URL, and the whole map is also passed to stringRequest along with the headers. execute
 * records the type and callback in fields before sending, and a type outside the three constants
 * sends nothing.
 */
package com.gardador.apis;

import android.net.Uri;

import com.android.volley.Request;
import com.gardador.helpers.NetworkHelper;
import com.gardador.interfaces.NetworkInterface;
import com.gardador.utils.Urls;

import java.util.HashMap;
import java.util.Map;

public class HomeApi {

    /**
     * Request-type codes for execute; they must stay distinct because the switch selects on them.
     */
    public static final int GET_REGION = 1;

    public static final int GET_DEALS = 2;
    public static final int USER_LOGIN = 3;

    private static final String TAG = HomeApi.class.getSimpleName();
    private static final String GET_REGION_URL = Urls.APP_URL_PREFIX + "getNumberInfo?mobileNo=userNo";
    private static final String GET_DEALS_URL = Urls.DEALS_URL_PREFIX + "?i=YOUR_ACCESS_KEY&mode=category&_dc=1437121644704&start=0&limit=20&catID=17&page=pageNumber";

    private static final String USER_LOGIN_URL = Urls.APP_URL_PREFIX + "registerUser?mode=%1$s&name=%2$s&fbId=%3$s&deviceId=%4$s&fbToken=%5$s&gcmToken=%6$s&adsId=%7$s";

    NetworkHelper networkHelper = new NetworkHelper();

    Map<String, String> params = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    int type;
    NetworkInterface callback;

    /**
     * The given maps are kept by reference, so changes the caller makes later show up in the next
     * execute.
     */
    public HomeApi(Map<String, String> params, Map<String, String> headMap) {
        this.params = params;
        this.headers = headMap;
    }

    public void execute(int pType, NetworkInterface callback) {
        this.type = pType;
        this.callback = callback;

        switch (pType) {
            case GET_REGION:
                // The literal text userNo is replaced without encoding, so phoneNo 9876543210
                // gives mobileNo=9876543210; a missing phoneNo key makes replace throw
                // NullPointerException.
                String url = GET_REGION_URL.replace("userNo", params.get("phoneNo"));
                networkHelper.stringRequest(Request.Method.GET, url, params, headers, Request.Priority.HIGH, false, TAG, callback);
                break;
            case GET_DEALS:
                // Same substitution for the page: pageNo 3 turns page=pageNumber into page=3.
                String url2 = GET_DEALS_URL.replace("pageNumber", params.get("pageNo"));
                networkHelper.stringRequest(Request.Method.GET, url2, params, headers, Request.Priority.HIGH, false, TAG, callback);
                break;
            case USER_LOGIN:
                // Each value is URL-encoded so that spaces or ampersands in, say, a name cannot
                // break the query string.
                String url3 = String.format(USER_LOGIN_URL,
                        Uri.encode(params.get("mode")),
                        Uri.encode(params.get("name")),
                        Uri.encode(params.get("fbId")),
                        Uri.encode(params.get("deviceId")),
                        Uri.encode(params.get("fbToken")),
                        Uri.encode(params.get("gcmToken")),
                        Uri.encode(params.get("adsId")));
                networkHelper.stringRequest(Request.Method.GET, url3, params, headers, Request.Priority.HIGH, false, TAG, callback);
                break;
        }
    }
}
