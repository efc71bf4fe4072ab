// Stand-in for the Facebook SDK's AppInviteDialog (stubs/): "shows" an invite by starting an Intent with action
// ACTION_APP_INVITE and the extras EXTRA_APPLINK_URL and EXTRA_PREVIEW_IMAGE_URL; nothing is sent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static final String ACTION_APP_INVITE = "com.facebook.stub.APP_INVITE";
    public static final String EXTRA_APPLINK_URL = "fb_applink_url";
    public static final String EXTRA_PREVIEW_IMAGE_URL = "fb_preview_image_url";

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivity(new Intent(ACTION_APP_INVITE)
                .putExtra(EXTRA_APPLINK_URL, content.getApplinkUrl())
                .putExtra(EXTRA_PREVIEW_IMAGE_URL, content.getPreviewImageUrl()));
    }
}
