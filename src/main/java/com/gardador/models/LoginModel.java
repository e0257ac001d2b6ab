package com.gardador.models;

public class LoginModel extends BaseModel {

    private String completedIn;
    private String status;
    private String sessionKey;
    private String userId;

    public String getCompletedIn() {
        return completedIn;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUserId() {
        return userId;
    }
}
