/*
 * Drives Facebook login and logout. After a login it fetches the user's profile, caches name and
 * email in LocalDataHelper and then calls WebServiceBusiness.UserLogin. A login can start from a
 * LoginButton prepared by SetFacebookButton or from Login. Both paths register callbacks on the
 * shared CallbackManager and end in SuccessComplete, which stores the token before calling
 * GetMeAndLogin. The login listener fires only after the web service reports success; the logout
 * listener fires when the current access token becomes null.
 */
package az.ustad.millionaire.Service;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONException;

public class FacebookLogin {

    /**
     * The Facebook SDK delivers login results through this manager, so the hosting activity has to
     * pass its activity results to callbackManager.onActivityResult for either login path to
     * finish.
     */
    public CallbackManager callbackManager;
    public OnSuccessLogin mSuccessLoginListener;
    public OnSuccessLogout mSuccessLogoutListener;

    public interface OnSuccessLogin {
        public void onFacebookLoginComplete();
    }
    public interface  OnSuccessLogout
    {
        public void onFacebookLogoutComplete();
    }

    public void setOnSuccessLogin(OnSuccessLogin listener) {
        this.mSuccessLoginListener = listener;
    }
    public void setOnSuccessLogout(OnSuccessLogout listener) {
        this.mSuccessLogoutListener = listener;
    }

    LocalDataHelper localDataHelper = null;

    public FacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        localDataHelper = new LocalDataHelper(UtilHelper.context);

        // The tracker sees every token change; only a change to null is acted on.
        AccessTokenTracker tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                if(currentAccessToken==null){
                    // The cached name and email are overwritten with empty strings before the
                    // logout listener runs, so the listener already sees them cleared.
                    localDataHelper.SetData(LocalDataHelper.KeyCacheFacebookEmail, "");
                    localDataHelper.SetData(LocalDataHelper.KeyCacheFacebookName, "");
                    if(mSuccessLogoutListener != null)
                    {
                        mSuccessLogoutListener.onFacebookLogoutComplete();
                    }

                }
            }
        };
    }

    public void SetFacebookButton(LoginButton loginButton)
    {
        // Uses the same audience and read permissions as Login, so both login paths ask the user
        // for the same access.
        loginButton.setDefaultAudience(DefaultAudience.FRIENDS);
        loginButton.setReadPermissions(Arrays.asList("user_friends", "email"));
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        SuccessComplete(loginResult);
                    }
                    // Cancellation and errors do nothing here and in Login: no listener fires and
                    // no cached data changes.
                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onError(FacebookException exception) {

                    }
                });
    }

    public void Login(Activity mainActivity)
    {
        // When a token already exists this does nothing, so no callback or listener fires for a
        // user who is already logged in.
        if(AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            SuccessComplete(loginResult);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException exception) {
                        }
                    });
            LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS);
            // Opens the Facebook login flow from the given activity; the result arrives later
            // through callbackManager.
            LoginManager.getInstance().logInWithReadPermissions (mainActivity, Arrays.asList("user_friends", "email"));
        }
    }

    public  void SuccessComplete(LoginResult loginResult)
    {
        // The token is set first because the "me" request that FacebookHelper builds reads
        // AccessToken.getCurrentAccessToken().
        AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
        GetMeAndLogin();
    }

    public void GetMeAndLogin()
    {
        FacebookHelper fb = new FacebookHelper();
        fb.setOnCompleteEventListener(new FacebookHelper.OnCompleteEventListener() {
            @Override
            public void onEvent(GraphResponse response) {
                // A JSONException from getString ends the handler: the web-service login is
                // skipped, and any field cached before the exception stays cached.
                try {
                    // A failed request with no JSON body skips both caching and the web-service
                    // login.
                    if(response != null && response.getJSONObject() != null) {

                        // Each field is cached only when present; a response without email, for
                        // example, keeps the email cached earlier.
                        if (response.getJSONObject().has("name")) {
                            String fullname = response.getJSONObject().getString("name");
                            localDataHelper.SetData(LocalDataHelper.KeyCacheFacebookName, fullname);
                        }
                        if (response.getJSONObject().has("email")) {
                            String email = response.getJSONObject().getString("email");
                            localDataHelper.SetData(LocalDataHelper.KeyCacheFacebookEmail, email);
                        }

                        // The web-service login starts only after the cache writes above, so it
                        // runs with this response's name and email already stored.
                        WebServiceBusiness serviceBusiness = new WebServiceBusiness();
                        serviceBusiness.SetOnWebServiceBusinessCallback(new WebServiceBusiness.OnWebServiceBusinessCallback() {
                            @Override
                            public void onLoginSuccess() {
                                // A Facebook login whose web-service login fails never reports
                                // completion, because only onLoginSuccess calls this listener.
                                if(mSuccessLoginListener != null)
                                {
                                    mSuccessLoginListener.onFacebookLoginComplete();
                                }
                            }

                            @Override
                            public void onLoginFail() {
                            }
                        });
                        serviceBusiness.UserLogin(true, false);
                    }
                } catch (JSONException e) {
                }
            }
        });
        fb.GetMe();
    }

}
