package com.gardador.utils;

public class Urls {

	 public static final String APP_URL_PREFIX = "http://203.0.113.10:8080/GardaDor/api/user/";

}
