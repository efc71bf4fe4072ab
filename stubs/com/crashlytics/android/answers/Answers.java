// Stand-in for Fabric Answers (stubs/): writes each logged event to android.util.Log under tag "Answers"; nothing is
// sent.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logLogin(LoginEvent event) {
        Log.i("Answers", "logLogin method=" + event.method + " success=" + event.success);
    }
}
