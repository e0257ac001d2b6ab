/*
 * Stand-in for the Facebook SDK's LoginButton (Facebook sign-in is an outside service, not rebuilt
 * here). With no current token a tap signs in the account given by the system properties fb.id and
 * fb.name (with none given, the sign-in is cancelled); with a current token a tap logs out.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    AccessToken.setCurrentAccessToken(null);
                } else if (callback != null) {
                    String id = System.getProperty("fb.id");
                    if (id == null || id.isEmpty()) {
                        callback.onCancel();
                    } else {
                        AccessToken.setCurrentAccessToken(new AccessToken(id, System.getProperty("fb.name", "")));
                        callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                    }
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
