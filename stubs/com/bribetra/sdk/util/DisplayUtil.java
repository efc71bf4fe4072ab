// Stand-in for the ad SDK core's DisplayUtil (stubs/): the screen size in pixels, from the context's display
// metrics; with no Context (a plain JVM has no display) the size the host declared in screenSize.
package com.bribetra.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DisplayUtil {

    public static Point screenSize = new Point();

    public static Point getScreenSize(Context context) {
        if (context == null) {
            return screenSize;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
