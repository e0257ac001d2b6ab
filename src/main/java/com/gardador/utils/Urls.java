/*
 * Base addresses for the user API and the deals service, each overridable through a JVM system
 * property with a built-in default.
 */
package com.gardador.utils;

public class Urls {

	 public static final String APP_URL_PREFIX = System.getProperty("gardador.api.url", "http://203.0.113.10:8080/GardaDor/api/user/");
	 public static final String DEALS_URL_PREFIX = System.getProperty("gardador.deals.url", "http://deals.example/");

}
