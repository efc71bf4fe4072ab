// Stand-in for the ad SDK core's DensityUtil (stubs/): the screen density, from the context's display metrics; with
// no Context (a plain JVM has no display) the density the host declared in density.
package com.bribetra.sdk.util.display;

import android.content.Context;

public final class DensityUtil {

    public static float density = 1f;

    public static float getDensity(Context context) {
        return context == null ? density : context.getResources().getDisplayMetrics().density;
    }
}
