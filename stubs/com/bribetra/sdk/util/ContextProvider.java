// Stand-in for the ad SDK core's ContextProvider (stubs/): the application Context the host hands the SDK (null
// until set, as on a plain JVM).
package com.bribetra.sdk.util;

import android.content.Context;

public final class ContextProvider {

    public static Context context = null;

    public static Context get() {
        return context;
    }
}
