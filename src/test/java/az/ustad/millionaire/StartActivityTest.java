/*
 * Launches StartActivity under Robolectric and checks that the intent it starts names
 * MainActivity. It then builds MainActivity from that intent and drives the main looper until the
 * store button is visible. A recursive walk of the decor view gathers the visible texts, which are
 * printed and must include the first game category. The same decor view is then drawn into a
 * bitmap and written as a PNG. StubServer.start runs before either activity is set up.
 */
package az.ustad.millionaire;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, as on a phone: StartActivity goes on to the menu. Also the README's start
 * command: it prints the menu's visible texts and saves target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartActivityTest {

    @Test
    public void startShowsMenu() throws Exception {
        StubServer.start();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // getNextStartedActivity gives the intent StartActivity fired during setup(); if nothing
        // was started it is null and the next line fails with a NullPointerException.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // setup() alone does not bring the menu to the state where the store button shows, so
        // idleUntil drains the looper repeatedly, for up to ten seconds, until it does.
        TestSupport.idleUntil(() -> main.findViewById(R.id.main_btnStore).getVisibility() == View.VISIBLE);

        View root = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + main.getClass().getSimpleName() + ":" + texts);
        // The expected text is read from the string array resource, index 0, so the check follows
        // the resources rather than a fixed string.
        assertTrue(texts.toString().contains(main.getResources().getStringArray(R.array.array_game_categories)[0]));

        // The qualifier's mdpi makes one dp one pixel, so the bitmap takes the decor view's
        // laid-out size in the 360 by 640 dp configuration.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        // The directory is created relative to the working directory; the mkdirs result is
        // ignored, so a directory that already exists is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk that appends each non-empty text on its own indented line. A view that is
     * not VISIBLE ends the walk for its whole subtree, so children of GONE or INVISIBLE parents
     * are never read. Buttons are TextViews, so their labels are included.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
