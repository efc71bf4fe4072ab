// Stand-in for the Facebook SDK's GraphRequest (stubs/): answers GET "me" and "me/friends" from the account held by
// the AccessToken, on the main thread; no network. Without a token, or for any other request, the response has an
// error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response);
            }
        });
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null)
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        try {
            if (httpMethod == HttpMethod.GET && graphPath.equals("me")) {
                JSONObject me = new JSONObject().put("id", accessToken.userId).put("name", accessToken.name).put("email", accessToken.email);
                String fields = parameters == null ? null : parameters.getString("fields");
                // When the request has no fields parameter, this answer holds id, name and email,
                // whereas the Graph API by default gives only id and name, and gives email only
                // with that permission.
                if (fields == null)
                    return new GraphResponse(me, null);
                JSONObject asked = new JSONObject();
                for (String field : fields.split(","))
                    asked.putOpt(field.trim(), me.opt(field.trim()));
                return new GraphResponse(asked, null);
            }
            if (httpMethod == HttpMethod.GET && graphPath.equals("me/friends")) {
                JSONArray friends = new JSONArray();
                // Every friend the token holds is listed here, whereas the Graph API lists only
                // friends who also use the app.
                for (int i = 0; accessToken.friendIds != null && i < accessToken.friendIds.length; i++)
                    friends.put(new JSONObject().put("id", accessToken.friendIds[i]).put("name", accessToken.friendNames[i]));
                return new GraphResponse(new JSONObject().put("data", friends), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError("Unsupported request: " + httpMethod + " " + graphPath));
    }
}
