/*
 * Sends string HTTP requests through one process-wide Volley queue, which is created and started
 * on first use. stringRequest wraps the caller's params, headers and priority in a StringRequest
 * and reports through NetworkInterface. The callback gets the response body on success and null on
 * any Volley error, so callers cannot tell kinds of error apart.
 */
package com.gardador.helpers;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.gardador.interfaces.NetworkInterface;

import java.util.Map;

/**
 * Sends the app's server calls through one Volley queue. The callback gets the response body, or
 * null on any error.
 */
public class NetworkHelper {

    /**
     * Static, so every NetworkHelper instance shares the same queue.
     */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two first calls on different threads cannot create and start two
     * queues.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // NoCache stores nothing, so no response is served from cache, whatever shouldCache
            // says.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public void stringRequest(int method, String url, final Map<String, String> params, final Map<String, String> headers,
                              final Request.Priority priority, boolean shouldCache, String tag, final NetworkInterface callback) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.callback(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.callback(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these for the body of POST and PUT requests.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        request.setShouldCache(shouldCache);
        request.setTag(tag);
        // Volley delivers the listener calls above on the main thread.
        getRequestQueue().add(request);
    }
}
