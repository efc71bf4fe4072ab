package az.ustad.millionaire;

import android.content.pm.ProviderInfo;
import android.provider.Settings;

import com.android.volley.Request;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import az.ustad.millionaire.Service.AppController;

/**
 * The app's Application with the host's part that Robolectric leaves out: it creates no content
 * providers from the manifest, so Picasso's provider is attached here before the app starts; and it
 * leaves the device id empty, so the device gets one here, as a phone has. Robolectric makes a new
 * application for each test while the last one's Volley threads run on, and their late answers would
 * reach the next test's screens and stored data, as a process that has ended never does: the last
 * application's requests are cancelled here. answered() tells a test that every request of this
 * application has had its answer handed over; Volley marks only answers, not errors, as handed over,
 * so a request that ends in an error keeps it false. urls() gives the addresses this application's
 * requests were sent to.
 */
public class TestApp extends AppController {

    private static final List<Request<?>> sent = new ArrayList<>();

    @Override
    public void onCreate() {
        synchronized (sent) {
            for (Request<?> req : sent) req.cancel();
            sent.clear();
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".com.squareup.picasso";
        new PicassoProvider().attachInfo(this, info);
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        super.onCreate();
    }

    @Override
    public <T> void addToRequestQueue(Request<T> req) {
        synchronized (sent) {
            sent.add(req);
        }
        super.addToRequestQueue(req);
    }

    static List<String> urls() {
        List<String> urls = new ArrayList<>();
        synchronized (sent) {
            for (Request<?> req : sent) urls.add(req.getUrl());
        }
        return urls;
    }

    static boolean answered() {
        synchronized (sent) {
            for (Request<?> req : sent)
                if (!req.hasHadResponseDelivered() && !req.isCanceled()) return false;
        }
        return true;
    }
}
