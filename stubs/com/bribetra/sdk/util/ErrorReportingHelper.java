// Stand-in for the ad SDK core's ErrorReportingHelper (stubs/): would send the SDK's own failures to its crash
// reporting; with no network here it writes them to System.err.
package com.bribetra.sdk.util;

public final class ErrorReportingHelper {

    public static void report(String where, Throwable t) {
        System.err.println("ErrorReportingHelper: " + where);
        t.printStackTrace();
    }
}
