// Stand-in for the Facebook SDK's LoginButton (stubs/): a Button that, when clicked, starts the stand-in sign-in of
// LoginManager with its audience and permissions, or signs out (clears the current AccessToken) when signed in.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicking while signed in clears the token at once, without the logout confirmation dialog that
 * the SDK's button shows by default.
 */
public class LoginButton extends Button {

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private List<String> permissions = new ArrayList<String>();
    private final AccessTokenTracker tracker = new AccessTokenTracker() {
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            showState();
        }
    };

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState();
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    AccessToken.setCurrentAccessToken(null);
                    return;
                }
                Context c = getContext();
                // Walks down through wrapped contexts to the Activity that will receive the
                // sign-in result.
                while (!(c instanceof Activity))
                    c = ((ContextWrapper) c).getBaseContext();
                LoginManager.getInstance().setDefaultAudience(defaultAudience);
                LoginManager.getInstance().logInWithReadPermissions((Activity) c, permissions);
            }
        });
    }

    private void showState() {
        setText(AccessToken.getCurrentAccessToken() == null ? "Log in with Facebook" : "Log out");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tracker.stopTracking();
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
