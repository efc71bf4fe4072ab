/*
 * Logs the player in to the game's web service, sending the locally stored points and best record
 * with the request, and caches the user data the server returns. UserLogin builds the request from
 * UtilHelper and the local store. The success or error listener then either writes the cache and
 * notifies the registered callback, or hands the points back through RestoreSessionPoints. After a
 * successful login with a current Facebook access token, the ids of the player's Facebook friends
 * go out in a second request whose outcome is only logged. The callback field is read when a
 * response arrives, so it needs setting before then.
 */
package az.ustad.millionaire.Service;

import android.util.Log;

import az.ustad.millionaire.webmodel.PwmReqInsertFriends;
import az.ustad.millionaire.webmodel.PwmReqUserLogin;
import az.ustad.millionaire.webmodel.PwmRespUserLogin;
import az.ustad.millionaire.webmodel.PwmStatus;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.facebook.AccessToken;
import com.facebook.GraphResponse;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceBusiness {


    /**
     * Read each time a login result arrives, not when UserLogin is called. Every use checks for
     * null, so with no callback set, results are only cached or logged.
     */
    public OnWebServiceBusinessCallback onWebServiceBusinessCallback;

    /**
     * Replaces any earlier callback; only one is held.
     */
    public void SetOnWebServiceBusinessCallback(OnWebServiceBusinessCallback _onWebServiceBusinessCallback) {
        onWebServiceBusinessCallback = _onWebServiceBusinessCallback;
    }

    /**
     * onLoginSuccess fires after the user data is cached, and onLoginFail on a non-success status
     * or a request error; a null response fires neither.
     */
    public interface OnWebServiceBusinessCallback {
        void onLoginSuccess();

        void onLoginFail();
    }

    /**
     * Username is sent only when one of the two flags is set; user id only on a social (Facebook or
     * Google) login.
     */
    public void UserLogin(final boolean isSocialLogin, final boolean isSetUsername) {
        int sessionPoint = 0;
        int sessionRecord = 0;
        PwmReqUserLogin userLoginRequest = new PwmReqUserLogin();
        // Locally accumulated points are read once and the stored value reset to "0" before the
        // request is sent; a login that does not succeed gives them back. Values of zero or below
        // are sent as 0.
        if (UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyTotalOdul) > 0) {
            sessionPoint = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyTotalOdul);
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyTotalOdul, "0");
        }
        if (UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyBestOdul) > 0) {
            sessionRecord = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyBestOdul);
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyBestOdul, "0");
        }
        // Both social ids are sent on every call, whatever the flags say.
        userLoginRequest.setFbId(UtilHelper.GetFbId());
        userLoginRequest.setGoogleId(UtilHelper.GetGoogleUserId());
        userLoginRequest.setAppId(UtilHelper.GetWebServiceAppId());
        userLoginRequest.setDeviceId(UtilHelper.GetDeviceId());
        // The same taken points go into both the local and the Google points fields; the record
        // goes only into the Google record field.
        userLoginRequest.setLocalPoints(BigInteger.valueOf(sessionPoint));
        userLoginRequest.setGooglePoints(BigInteger.valueOf(sessionPoint));
        userLoginRequest.setGoogleRecord(BigInteger.valueOf(sessionRecord));
        userLoginRequest.setUserEmail(UtilHelper.GetEmailAddress());
        if (isSocialLogin || isSetUsername) {
            String cacheClub = UtilHelper.localDataHelper.GetData(LocalDataHelper.CacheClubName);
            // The club name is appended after a "#:" separator only when it is longer than one
            // character, so a player named player in club club is sent as "player#:club".
            if (cacheClub != null && cacheClub.length() > 1)
                userLoginRequest.setUserName(UtilHelper.GetUsername() + "#:" + cacheClub);
            else
                userLoginRequest.setUserName(UtilHelper.GetUsername());
        }
        userLoginRequest.setUserInfo(BillingHelper.GetUserBillingInfo());
        userLoginRequest.setUserPhotoUrl(UtilHelper.GetPictureUrl());

        if (isSocialLogin)
            userLoginRequest.setUserId(UtilHelper.GetUserId());
        // Final copies let the anonymous listeners below capture the taken values, since
        // sessionPoint and sessionRecord are reassigned above and so cannot be captured directly.
        final int sentPoint = sessionPoint, sentRecord = sessionRecord;
        WebServiceClientVolley webServiceClientVolley = new WebServiceClientVolley();
        webServiceClientVolley.userLogin(userLoginRequest, new Response.Listener<PwmRespUserLogin>() {
            @Override
            public void onResponse(PwmRespUserLogin response) {
                // A null response ends the call without touching cached user data.
                if (response == null) {
                    Log.d("WebServiceBusiness", "User Login Failed");
                    RestoreSessionPoints(sentPoint, sentRecord);
                    return;
                }
                // Any status other than SUCCESS leaves the cache unchanged and reports the failure.
                if (response.getStatus().getCode() == PwmStatus.SUCCESS) {
                    // The server's city, user id, name and a "1" login flag are cached before the
                    // callback fires, so onLoginSuccess can read them from the local store.
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity, response.getUserCity());
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserId, response.getUserId().toString());
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin, "1");
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyGuestName, response.getUserName());

                    if (onWebServiceBusinessCallback != null)
                        onWebServiceBusinessCallback.onLoginSuccess();
                    // Friends are synced only when a Facebook access token is present;
                    // onLoginSuccess has already fired and does not wait for this.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        FacebookHelper facebookHelper = new FacebookHelper();
                        facebookHelper.setOnCompleteEventListener(new FacebookHelper.OnCompleteEventListener() {
                            @Override
                            public void onEvent(GraphResponse _graphResponse) {
                                JSONArray friendArray;
                                try {
                                    // A missing graph response or response body ends the sync
                                    // without sending a request.
                                    if (_graphResponse == null || _graphResponse.getJSONObject() == null)
                                        return;

                                    // Each entry of the "data" array is read as an object with a
                                    // string "id", which is parsed into a BigDecimal; a
                                    // JSONException anywhere drops the whole sync in the empty
                                    // catch below.
                                    friendArray = _graphResponse.getJSONObject().getJSONArray("data");
                                    List<BigDecimal> friends = new ArrayList<BigDecimal>();
                                    for (int i = 0; i < friendArray.length(); i++) {
                                        JSONObject friend = (JSONObject) friendArray.get(i);
                                        friends.add(new BigDecimal(friend.getString("id")));
                                    }
                                    // An empty friend list sends nothing, and the insert result,
                                    // success or error, is only logged.
                                    if (friends.size() > 0) {
                                        PwmReqInsertFriends insertFriendsRequest = new PwmReqInsertFriends();
                                        insertFriendsRequest.setFriendsIdList(friends);
                                        insertFriendsRequest.setFbId(UtilHelper.GetFbId());
                                        WebServiceClientVolley webServiceClientVolley = new WebServiceClientVolley();
                                        webServiceClientVolley.insertFriends(insertFriendsRequest, new Response.Listener<PwmStatus>() {
                                            @Override
                                            public void onResponse(PwmStatus response) {
                                                Log.d("WebServiceBusiness", "Insert Friend" + response.getMessage());
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                                Log.d("WebServiceBusiness", "Insert Friend" + error.toString());
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
                        try {
                            // An exception from fetching friends is logged and does not undo the
                            // login already reported as successful.
                            facebookHelper.GetFriends();
                        } catch (Exception e) {
                            Log.e("facebookHelper error", e.toString());
                        }
                    }
                    Log.d("WebServiceBusiness", "User Login Success" + response.getUserId().toString());
                } else {
                    // A non-success status hands the taken points back before reporting failure,
                    // so a later login can send them again.
                    RestoreSessionPoints(sentPoint, sentRecord);
                    if (onWebServiceBusinessCallback != null)
                        onWebServiceBusinessCallback.onLoginFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // A Volley error takes the same path as a non-success status.
                RestoreSessionPoints(sentPoint, sentRecord);
                if (onWebServiceBusinessCallback != null)
                    onWebServiceBusinessCallback.onLoginFail();
            }
        });
    }

    // Adds the points taken for a failed login back to any earned since, and keeps the higher record.
    private void RestoreSessionPoints(int sessionPoint, int sessionRecord) {
        // Adds to the current total rather than overwriting it: with 30 taken and 5 earned
        // meanwhile, the stored total becomes 35.
        if (sessionPoint > 0)
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyTotalOdul, String.valueOf(UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyTotalOdul) + sessionPoint));
        // The record is only raised, never lowered: a taken 120 against a current best of 80
        // restores 120, but against a best of 150 it leaves 150.
        if (sessionRecord > UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyBestOdul))
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyBestOdul, String.valueOf(sessionRecord));
    }

}
