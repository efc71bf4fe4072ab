// Stand-in for the Facebook SDK's LoginManager (stubs/): no real sign-in. logInWithReadPermissions starts, for
// result with REQUEST_CODE, the "sign-in screen": an Intent with action ACTION_LOGIN and the extras
// EXTRA_PERMISSIONS (ArrayList<String>) and EXTRA_AUDIENCE (String). A run or test completes the sign-in by handing
// that activity a result, which the activity passes to CallbackManager.onActivityResult:
//   RESULT_OK with extras EXTRA_ID (String of digits, required), EXTRA_NAME, EXTRA_EMAIL (Strings) and optionally
//   EXTRA_FRIEND_IDS, EXTRA_FRIEND_NAMES (String[] of the same length, digit ids): that account becomes the current
//   AccessToken, then FacebookCallback.onSuccess;
//   RESULT_CANCELED: onCancel; any other result, or no numeric id: onError.
// Sign-out: AccessToken.setCurrentAccessToken(null), which a LoginButton click does when signed in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 0xFB01;
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String EXTRA_PERMISSIONS = "fb_permissions";
    public static final String EXTRA_AUDIENCE = "fb_audience";
    public static final String EXTRA_ID = "fb_id";
    public static final String EXTRA_NAME = "fb_name";
    public static final String EXTRA_EMAIL = "fb_email";
    public static final String EXTRA_FRIEND_IDS = "fb_friend_ids";
    public static final String EXTRA_FRIEND_NAMES = "fb_friend_names";

    private static LoginManager instance;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.loginCallback = callback;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions))
                .putExtra(EXTRA_AUDIENCE, defaultAudience.name()), REQUEST_CODE);
    }

    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null)
                callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || id == null || !id.matches("\\d+")) {
            if (callback != null)
                callback.onError(new FacebookException("Login failed"));
        } else {
            AccessToken token = new AccessToken(id, data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL),
                    data.getStringArrayExtra(EXTRA_FRIEND_IDS), data.getStringArrayExtra(EXTRA_FRIEND_NAMES));
            AccessToken.setCurrentAccessToken(token);
            if (callback != null)
                callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
