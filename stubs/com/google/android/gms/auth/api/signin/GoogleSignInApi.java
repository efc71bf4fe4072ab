// Stand-in for Play services' Google sign-in API (stubs/): no Google account, no network. getSignInIntent gives
// the Intent of the sign-in screen (action "com.google.android.gms.auth.GOOGLE_SIGN_IN") to start for a result;
// a run or a test completes the sign-in by handing back to onActivityResult the result that screen would return:
// an Intent with the String extras
//   "id"        account id (required: without it the result is unsuccessful),
//   "name"      display name,
//   "email"     email address,
//   "photoUrl"  photo URL (optional).
// A null Intent (cancelled) or one without "id" gives an unsuccessful GoogleSignInResult.
// signOut reports its Status later on the main thread.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null)
            return new GoogleSignInResult(null);
        String photoUrl = data.getStringExtra("photoUrl");
        return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra("name"), data.getStringExtra("email"),
                photoUrl == null ? null : Uri.parse(photoUrl)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status());
    }
}
