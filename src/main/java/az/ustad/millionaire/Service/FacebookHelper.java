/*
 * Sends Facebook Graph API requests asynchronously and forwards each raw GraphResponse to one
 * registered listener. GetMe and GetFriends build a request and start it with executeAsync, and
 * the completion callback calls the listener later. A caller that issues both requests on one
 * instance receives both responses through the same onEvent and has to tell them apart itself.
 * Each request uses whatever AccessToken is current when it is built.
 */
package az.ustad.millionaire.Service;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;

public class FacebookHelper {

    OnCompleteEventListener mListener;
    LocalDataHelper localDataHelper = null;

    public interface OnCompleteEventListener {
        public void onEvent(GraphResponse response);
    }

    public void setOnCompleteEventListener(OnCompleteEventListener listener) {
        this.mListener = listener;
    }

    public FacebookHelper()
    {
        localDataHelper = new LocalDataHelper(UtilHelper.context);
    }

    public void BaseRequest(HttpMethod method, String path, Bundle parameters)
    {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                path,
                parameters,
                method,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        // With no listener set, the response is dropped.
                        if(mListener != null)
                        {
                            mListener.onEvent(response);
                        }
                    }
                }
        );
        request.executeAsync();
    }

    public void GetMe()
    {
        Bundle parameters = new Bundle();
        // Limits the "me" request to name, email and id; FacebookLogin.GetMeAndLogin reads name
        // and email from this response.
        parameters.putString("fields", "name,email,id");
        BaseRequest(HttpMethod.GET, "me", parameters);
    }

    /**
     * Only formats a picture URL for the given user id; no request is made.
     */
    public  static String GetUserPhoto(String userId)
    {
        return String.format("https://graph.facebook.com/%s/picture?type=normal", userId);
    }

    public void GetFriends()
    {
        // The JSONArray parsed by the SDK is ignored; only the GraphResponse reaches the listener.
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray object, GraphResponse response) {
                        if(mListener != null)
                        {
                            mListener.onEvent(response);
                        }
                    }
                });
        request.executeAsync();
    }

}
