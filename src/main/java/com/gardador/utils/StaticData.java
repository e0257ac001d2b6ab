/*
 * User-facing message strings for connectivity errors, generic failures, and Facebook login errors
 * or cancellation, kept as public constants for reuse.
 */
package com.gardador.utils;

public class StaticData {

	// Tags

	public static final String TAG_CONNECTIVITY_ERROR_MESSAGE = "We couldn't find an active internet connection. Please try again.";
	public static final String TAG_CATEGORY_B = "oops something went wrong..!!";
	public static final String TAG_CATEGORY_A = "We apologise something went wrong. Please try again.";
	public static final String FB_LOGIN_ERROR = "oops! Something went wrong. Please try again.";
	public static final String FB_LOGIN_CANCEL = "You have cancelled FB login process.";

}
