/*
 * Callback through which a request's result string is handed back to its caller.
 */
package com.gardador.interfaces;

public interface NetworkInterface {

    public void callback(String response);
}
