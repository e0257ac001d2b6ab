/*
 * Login reply model: the BaseModel status plus completedIn, sessionKey and userId. It has no
 * setters, so Gson fills these from the reply JSON.
 */
package com.gardador.models;

public class LoginModel extends BaseModel {

    private String completedIn;
    private String sessionKey;
    private String userId;

    public String getCompletedIn() {
        return completedIn;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUserId() {
        return userId;
    }
}
