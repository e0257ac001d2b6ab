/*
 * Maps this class's integer permission codes to Android permission strings and reports whether a
 * context currently holds the chosen permission. checkPermission writes the chosen name into a
 * static field and then checks it. That field is shared by every caller and keeps the last name
 * looked up. isAndroidMVersion reports whether the device runs API 23 or later, the level at which
 * Context.checkSelfPermission exists.
 */
package com.gardador.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionCheckHelper {

    /**
     * Codes 0 to 19 are the keys checkPermission switches on; C2DM has no case there, so it maps
     * to null and its check returns false.
     */
    public static final int WRITE_EXTERNAL_STORAGE = 0;
    public static final int WAKE_LOCK = 1;
    public static final int GET_ACCOUNT = 2;
    public static final int INTERNET = 3;
    public static final int PHONE_STATE = 4;
    public static final int CONTACTS = 5;
    public static final int RECEIVE_SMS = 6;
    public static final int READ_SMS = 7;
    public static final int SEND_SMS = 8;
    public static final int CALL_LOGS = 9;
    public static final int VIBRATE = 10;
    public static final int C2DM = 11;
    public static final int ACCESS_NETWORK_STATE = 12;
    public static final int ACCESS_WIFI_STATE = 13;
    public static final int CAMERA = 14;
    public static final int READ_EXTERNAL_STORAGE = 15;
    public static final int ACCESS_COARSE_LOCATION = 16;
    public static final int ACCESS_FINE_LOCATION = 17;
    public static final int READ_CALENDAR = 18;
    public static final int WRITE_CALENDAR = 19;

    public static String permission = null;
    public static boolean mFlag = false;

    /**
     * Static rather than local, so every call writes this same field, and it still holds the last
     * name after the method returns.
     */
    private static String
            permissionName = "";

    /**
     * True on API 23 (M) and later; for example, on API 22 it returns false.
     */
    public static boolean isAndroidMVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return true;
        else
            return false;
    }

    /**
     * Returns true only when the code is known, the context is non-null and the system reports
     * PERMISSION_GRANTED. For example, CAMERA (14) checks "android.permission.CAMERA", while an
     * unknown code such as 42, or C2DM (11), sets the name to null and returns false.
     */
    public static boolean checkPermission(Context context, int permission) {

        switch (permission) {

            case WRITE_EXTERNAL_STORAGE:
                permissionName = "android.permission.WRITE_EXTERNAL_STORAGE";
                break;
            case READ_EXTERNAL_STORAGE:
                permissionName = "android.permission.READ_EXTERNAL_STORAGE";
                break;
            case WAKE_LOCK:
                permissionName = "android.permission.WAKE_LOCK";
                break;
            case GET_ACCOUNT:
                permissionName = "android.permission.GET_ACCOUNTS";
                break;
            case INTERNET:
                permissionName = "android.permission.INTERNET";
                break;

            case PHONE_STATE:
                permissionName = "android.permission.READ_PHONE_STATE";
                break;
            case CONTACTS:
                permissionName = "android.permission.READ_CONTACTS";
                break;

            case RECEIVE_SMS:
                permissionName = "android.permission.RECEIVE_SMS";
                break;

            case READ_SMS:
                permissionName = "android.permission.READ_SMS";
                break;

            case SEND_SMS:
                permissionName = "android.permission.SEND_SMS";
                break;

            case CALL_LOGS:
                permissionName = "android.permission.READ_CALL_LOG";
                break;

            case VIBRATE:
                permissionName = "android.permission.VIBRATE";
                break;

            case ACCESS_NETWORK_STATE:
                permissionName = "android.permission.ACCESS_NETWORK_STATE";
                break;

            case ACCESS_WIFI_STATE:
                permissionName = "android.permission.ACCESS_WIFI_STATE";
                break;

            case CAMERA:
                permissionName = "android.permission.CAMERA";
                break;

            case ACCESS_COARSE_LOCATION:
                permissionName = "android.permission.ACCESS_COARSE_LOCATION";
                break;

            case ACCESS_FINE_LOCATION:
                permissionName = "android.permission.ACCESS_FINE_LOCATION";
                break;

            case READ_CALENDAR:
                permissionName = "android.permission.READ_CALENDAR";
                break;

            case WRITE_CALENDAR:
                permissionName = "android.permission.WRITE_CALENDAR";
                break;

            // Unknown codes clear the name, so a value left by an earlier call is not checked.
            default:
                permissionName = null;
                break;

        }

        // A null context also gives false instead of throwing.
        if (permissionName != null && context != null) {
            if (context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

}
