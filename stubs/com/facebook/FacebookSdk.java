// Stand-in for the Facebook SDK's FacebookSdk (stubs/): nothing to set up, as the stand-in uses no network and no app id.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
