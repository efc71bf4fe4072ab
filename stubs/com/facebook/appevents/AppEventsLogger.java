// Stand-in for the Facebook SDK's AppEventsLogger (stubs/): app events are not sent anywhere.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    public static void activateApp(Context context) {
    }
}
