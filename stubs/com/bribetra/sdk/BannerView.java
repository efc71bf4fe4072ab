// Stand-in for the ad SDK core's BannerView (stubs/): an empty view for layouts; no network.
package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerView extends View {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
