package az.ustad.millionaire;

import android.content.pm.ProviderInfo;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;

import java.util.UUID;

import az.ustad.millionaire.Service.AppController;

/**
 * The app's Application with the host's part that Robolectric leaves out: it creates no content
 * providers from the manifest, so Picasso's provider is attached here before the app starts; and it
 * leaves the device id empty, so the device gets one here, as a phone has.
 */
public class TestApp extends AppController {

    @Override
    public void onCreate() {
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".com.squareup.picasso";
        new PicassoProvider().attachInfo(this, info);
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        super.onCreate();
    }
}
