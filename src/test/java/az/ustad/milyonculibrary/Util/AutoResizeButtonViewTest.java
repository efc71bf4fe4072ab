/*
 * Sizes an AutoResizeButtonView to 300 by 120 pixels with 10 pixels of padding and a 40 px text
 * size. A short text, measured and laid out at that size, keeps 40 px. A long text set afterwards
 * must get a smaller size, at which the text, wrapped with the button's own paint to its inner
 * width, fits within its inner height.
 */
package az.ustad.milyonculibrary.Util;

import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// Real text measuring needs the native graphics mode.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeButtonViewTest {

    @Test
    public void longAnswerShrinksToFitAndShortOneKeepsItsSize() {
        AutoResizeButtonView button = new AutoResizeButtonView(RuntimeEnvironment.getApplication());
        button.setLayoutParams(new ViewGroup.LayoutParams(300, 120));
        button.setPadding(10, 10, 10, 10);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        button.setText("Baku");
        button.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, 120);
        // The short word fits at 40 px, so the size must stay exactly 40 (delta 0).
        assertEquals(40, button.getTextSize(), 0);

        String answer = "Ouagadougou Antananarivo Tegucigalpa";
        // No new measure or layout follows, so the shrink has to happen when the text is set on
        // the already laid-out button.
        button.setText(answer);
        assertTrue(button.getTextSize() < 40);
        // The inner width is 300 minus the compound paddings, 280 with no drawables, with line
        // spacing 1 plus 0 and font padding included.
        StaticLayout layout = new StaticLayout(answer, button.getPaint(),
                300 - button.getCompoundPaddingLeft() - button.getCompoundPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        // The inner height is 120 minus 10 top and 10 bottom, so the wrapped text must be at most
        // 100 pixels tall.
        assertTrue(layout.getHeight() <= 120 - button.getCompoundPaddingTop() - button.getCompoundPaddingBottom());
    }
}
