// Stand-in for the Facebook SDK's AccessToken (stubs/): holds the signed-in account (id, name, email, friends) in
// memory; no network. Setting the current token notifies every AccessTokenTracker on the main thread. The token is
// a static of the process: a test clears it with AccessToken.setCurrentAccessToken(null).
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    final String userId, name, email;
    final String[] friendIds, friendNames;

    public AccessToken(String userId, String name, String email, String[] friendIds, String[] friendNames) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.friendIds = friendIds;
        this.friendNames = friendNames;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken)
            AccessTokenTracker.notifyChanged(old, accessToken);
    }

    public String getUserId() {
        return userId;
    }
}
