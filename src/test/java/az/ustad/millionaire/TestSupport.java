/*
 * Two static helpers for tests. idleUntil alternates draining the main looper with a 20 ms sleep
 * until a condition holds, and fails after ten seconds. useSettings decrypts the raw settings
 * resource with the app's own DESDecrypt, parses it into a SettingsModel, lets the caller change
 * the model and encrypts it again into one Base64 line. It then gives UtilHelper a context whose
 * resources serve that line for R.raw.settings, and reloads the settings.
 */
package az.ustad.millionaire;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import az.ustad.millionaire.Model.SettingsModel;
import az.ustad.millionaire.Service.UtilHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper while real threads (HTTP to the stand-in server) finish their work, and
 * gives a test other settings than the shipped ones.
 */
public final class TestSupport {

    /**
     * Holds static helpers only; it is never instantiated.
     */
    private TestSupport() {
    }

    /**
     * The condition is checked after each idle, so state set by looper tasks is seen. The sleep
     * gives other threads time to post results. An exception thrown by the condition propagates at
     * once.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Every later UtilHelper.LoadSettings reads the shipped settings as changed here, encrypted the
     * way the app decrypts them; the shipped file stays as it is.
     */
    public static void useSettings(Consumer<SettingsModel> change) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // Only the first line is read, so the settings resource is expected to be a single
        // encrypted line.
        String json = UtilHelper.DESDecrypt(new BufferedReader(new InputStreamReader(res.openRawResource(R.raw.settings))).readLine());
        SettingsModel model = UtilHelper.gson.fromJson(json, SettingsModel.class);
        change.accept(model);
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[8], "DES"),
                new IvParameterSpec(new byte[]{1, 5, (byte) 0xa0, (byte) 0xf1, 0x44, 0x6f, (byte) 0xcd, (byte) 0xfa}));
        final byte[] line = Base64.getEncoder().encode(des.doFinal(UtilHelper.gson.toJson(model).getBytes("UTF-8")));
        // Only R.raw.settings is replaced; every other raw id is passed through. Each call returns
        // a fresh stream, so repeated loads can read it again.
        final Resources changed = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return id == R.raw.settings ? new ByteArrayInputStream(line) : super.openRawResource(id);
            }
        };
        UtilHelper.SetContext(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return changed;
            }
        });
        UtilHelper.LoadSettings();
    }
}
