// Stand-in for the ad SDK core's AdLog (stubs/): the SDK's log, written to System.err so that it works on a plain JVM
// as well as under Robolectric (android.util.Log needs the Android runtime).
package com.bribetra.sdk.util;

public final class AdLog {

    public static void warn(String message) {
        System.err.println("AdLog W: " + message);
    }

    public static void error(String message, Throwable t) {
        System.err.println("AdLog E: " + message + ": " + t);
    }
}
