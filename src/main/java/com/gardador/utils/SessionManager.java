/*
 * Wraps the app's private "GardaDor" preferences file. It stores login state, Facebook identity,
 * device, advertising and messaging ids, the favourite-deals string, the notification time window
 * and the notification switches. Each setter writes one key and commits at once, and each getter
 * returns a fixed default when its key is absent. The preferences and editor are static, so each
 * new SessionManager replaces them, and all instances share one editor.
 */
package com.gardador.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;

/**
 * Lint is silenced because edit() is called once in the constructor, while each setter does its
 * own commit.
 */
@SuppressLint("CommitPrefEdits")
public class SessionManager {

    private static final String PREF_NAME = "GardaDor";
    private static SharedPreferences sharedPreferences;
    private final Context context;
    private static SharedPreferences.Editor editor;

    public SessionManager(Context context){

        this.context = context;

        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * The key is spelled "isLogeddIn" here and in getIsLoggedIn; changing it in only one place
     * would lose the stored value.
     */
    public void setIsLoggedIn(boolean isLogeddIn){

        editor.putBoolean("isLogeddIn", isLogeddIn);
        editor.commit();
    }

    public boolean getIsLoggedIn(){

        return sharedPreferences.getBoolean("isLogeddIn", false);
    }

    /**
     * Removes every key, so the getters fall back to their defaults: notifications on, window 9:00
     * to 23:00, strings "".
     */
    public void clearSession(){

        editor.clear();
        editor.commit();
    }

    /**
     * Putting null for a string removes that key, so these getters then return "".
     */
    public void clearFbData(){

        editor.putString("FbID", null);
        editor.putString("FbName", null);
        editor.putString("fbAccessToken", null);
        editor.commit();
    }

    /**
     * accessToken must be non-null, because its token is read here.
     */
    public void setFacebookDetails(String fbId, String fbName, AccessToken accessToken){

        editor.putString("FbID", fbId);
        editor.putString("FbName", fbName);
        editor.putString("fbAccessToken", accessToken.getToken());
        editor.commit();
    }

    public String getFbAccessToken(){

        return sharedPreferences.getString("fbAccessToken","");
    }

    public String getFbName(){

        return sharedPreferences.getString("FbName","");
    }

    public String getFbId(){

        return sharedPreferences.getString("FbID","");
    }

    public void setIsGCMUpdated(boolean isGCMUpdated) {

        editor.putBoolean("IsGCMUpdated", isGCMUpdated);
        editor.commit();
    }

    public boolean getIsGCMUpdated(){

        return sharedPreferences.getBoolean("IsGCMUpdated", false);
    }

    public void setDeviceId(String deviceId) {

        editor.putString("deviceId", deviceId);
        editor.commit();
    }

    public String getDeviceId(){

        return sharedPreferences.getString("deviceId","");
    }

    public void setAdvertId(String advertId) {

        editor.putString("advertId", advertId);
        editor.commit();
    }

    public String getAdvertId(){

        return sharedPreferences.getString("advertId","");
    }

    public void setGCmToken(String GCmToken) {

        editor.putString("GCmToken", GCmToken);
        editor.commit();
    }

    public String getGCmToken(){

        return sharedPreferences.getString("GCmToken","");
    }

    /**
     * The favourite deals are kept as one string and returned unchanged by getfavDealsList, ""
     * when unset.
     */
    public void setUserFavDealsList(String favDealsList){

        editor.putString("favDealsList", favDealsList);
        editor.commit();
    }

    /**
     * Hour and minute are stored as separate keys; the start defaults to 9:00 and the end to 23:00
     * when never set.
     */
    public int getStartHour(){

        return sharedPreferences.getInt("startHour", 9);
    }

    public int getStartMin(){

        return sharedPreferences.getInt("startMin", 0);
    }

    public void setStartHour(int startHour){

        editor.putInt("startHour", startHour);
        editor.commit();
    }

    public void setStartMin(int startMin){

        editor.putInt("startMin", startMin);
        editor.commit();
    }

    public int getEndHour(){

        return sharedPreferences.getInt("endHour", 23);
    }

    public int getEndMin(){

        return sharedPreferences.getInt("endMin", 0);
    }

    public void setEndHour(int endHour){

        editor.putInt("endHour", endHour);
        editor.commit();
    }

    public void setEndMin(int endMin){

        editor.putInt("endMin", endMin);
        editor.commit();
    }

    /**
     * Notifications default to on, while custom notifications default to off.
     */
    public boolean isNotificationEnable(){

        return sharedPreferences.getBoolean("notificationEnable", true);
    }

    public void setNotificationEnable(boolean notificationEnable){

        editor.putBoolean("notificationEnable", notificationEnable);
        editor.commit();
    }

    public boolean isCustomNotificationEnable(){

        return sharedPreferences.getBoolean("customNotificationEnable", false);
    }

    public void setCustomNotificationEnable(boolean customNotificationEnable){

        editor.putBoolean("customNotificationEnable", customNotificationEnable);
        editor.commit();
    }

    public String getfavDealsList(){

        return sharedPreferences.getString("favDealsList", "");
    }
}
