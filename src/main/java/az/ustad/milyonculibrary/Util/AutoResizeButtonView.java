/*
 * Shrinks a button's text until it fits the padded content box, searching between a minimum and a
 * maximum pixel size. Every change that can affect fit ends in adjustTextSize: new text, a new
 * size, line limits, the minimum size, the cache setting or the view's dimensions. adjustTextSize
 * measures the box and binary-searches integer sizes, using SizeTester to lay the text out at each
 * candidate size and report whether it fits. Results are cached by text length. The cache is
 * cleared when the maximum size, the view size or the cache setting changes.
 */
package az.ustad.milyonculibrary.Util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

public class AutoResizeButtonView extends AppCompatButton {

    /**
     * Sentinel stored in mMaxLines for "no line limit"; onTestSize then skips the line-count
     * check.
     */
    private static final int NO_LINE_LIMIT = -1;

    /**
     * Separate paint used only for measuring, so trial sizes never change the paint the button
     * draws with.
     */
    private TextPaint mPaint;

    /**
     * Upper bound of the search in pixels. It starts as the text size after construction and is
     * replaced by every setTextSize call.
     */
    private float mMaxTextSize;
    /**
     * Lower bound of the search, in raw pixels, truncated to an int when the search starts.
     */
    private float mMinTextSize = 20.0f;

    /**
     * Scratch rectangle holding the measured text extent for the candidate size under test.
     */
    private RectF mTextRect = new RectF();
    private RectF mAvailableSpaceRect;
    /*
     After measure the text used to draw on real size
    */
    private SparseIntArray mTextCachedSizes;
    /**
     * Content width, used both as the available width and as the wrap width for multi-line
     * layouts.
     */
    private int mWidthLimit;
    /**
     * Mirrors the line limit because getMaxLines is overridden to return this value.
     */
    private int mMaxLines;
    /**
     * Kept in step with setLineSpacing so trial layouts have the same height as the drawn text.
     */
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;
    private boolean mEnableSizeCache = true;
    /**
     * Set at the end of initialize; until then adjustTextSize returns at once, since the measuring
     * objects do not exist yet.
     */
    private boolean mInitiallized;

    /**
     * Returns -1 when the text at suggestedSize fits and 1 otherwise, never 0, so binarySearch
     * always runs until its bounds cross.
     */
    private final SizeTester mSizeTester = new SizeTester() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public int onTestSize(int suggestedSize, RectF availableSPace) {
            mPaint.setTextSize(suggestedSize);
            String text = getText().toString();
            boolean singleline = getMaxLines() == 1;

            // For one line, the height is the font spacing and the width is the unwrapped text
            // width, so overlong text fails on width.
            if (singleline) {
                mTextRect.bottom = mPaint.getFontSpacing();
                mTextRect.right = mPaint.measureText(text);
            } else {
                StaticLayout layout = new StaticLayout(text, mPaint, mWidthLimit,
                        Layout.Alignment.ALIGN_NORMAL, mSpacingMult,
                        mSpacingAdd, true);

                // More wrapped lines than the limit counts as too large, whatever the height.
                if (getMaxLines() != NO_LINE_LIMIT
                        && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }

                mTextRect.bottom = layout.getHeight();
                // Takes the widest wrapped line, truncated to whole pixels, as the text width.
                int maxWidth = -1;
                for (int i = 0; i < layout.getLineCount(); i++)
                    if (maxWidth < layout.getLineWidth(i)) {
                        maxWidth = (int) layout.getLineWidth(i);
                    }
                mTextRect.right = maxWidth;
            }

            // Moves the measured box to the origin so contains() compares sizes only; the
            // available rectangle's left and top stay at 0.
            mTextRect.offsetTo(0, 0);
            if (availableSPace.contains(mTextRect)) {
                return -1;
            } else {
                return 1;
            }
        }
    };


    private interface SizeTester {
        //@param suggestedSize Size of text to be tested
        // @param availableSpace avaliable space in which text must fit
        // @return an integer
        // < 0 if text is too small, 0 if fits perfectly
        // >0 if text is too large
        public int onTestSize(int suggestedSize, RectF availableSpace);

    }


    public AutoResizeButtonView(Context context) {
        super(context);

        initialize();
    }

    public AutoResizeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public AutoResizeButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    private void initialize() {
        // Copies the current paint so typeface and flags match what is drawn.
        mPaint = new TextPaint(getPaint());

        // The size from XML or the theme becomes the largest size the text may grow back to.
        mMaxTextSize = getTextSize();
        mAvailableSpaceRect = new RectF();
        mTextCachedSizes = new SparseIntArray();
        if (mMaxLines == 0) {
            // no value was assigned during construction;
            mMaxLines = NO_LINE_LIMIT;
        }
        mInitiallized = true;


    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        adjustTextSize(text == null ? "" : text.toString());
    }

    /**
     * A size with no unit is treated as sp and routed through the two-argument override.
     */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        mMaxLines = maxlines;
        reAdjust();
    }

    @Override
    public int getMaxLines() {
        return mMaxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        mMaxLines = 1;
        reAdjust();
    }

    /**
     * setSingleLine(false) removes the limit entirely rather than restoring an earlier one.
     */
    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine)
            mMaxLines = 1;
        else
            mMaxLines = NO_LINE_LIMIT;
        reAdjust();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        mMaxLines = lines;
        reAdjust();
    }

    /**
     * Converts to pixels for the new maximum; with a scaledDensity of 2, 20 sp becomes 40 px.
     * Cached sizes were found under the old maximum, so they are cleared first.
     */
    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        mMaxTextSize = TypedValue.applyDimension(unit, size,
                r.getDisplayMetrics());
        mTextCachedSizes.clear();
        adjustTextSize(getText().toString());
    }

    /**
     * Only records the spacing; it is used from the next adjustment onward.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        mSpacingAdd = add;
        mSpacingMult = mult;
    }

    /**
     * Set the lower text size limit and invalidate the view
     *
     * @param minTextSize
     */
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        reAdjust();
    }

    private void reAdjust() {
        adjustTextSize(getText().toString());
    }

    private void adjustTextSize(String text) {
        if (!mInitiallized) {
            return;
        }
        int startSize = (int) mMinTextSize;
        // Compound padding includes any drawable space, so text is fitted beside icons.
        int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom()
                - getCompoundPaddingTop();
        mWidthLimit = getMeasuredWidth() - getCompoundPaddingLeft()
                - getCompoundPaddingRight();
        mAvailableSpaceRect.right = mWidthLimit;
        mAvailableSpaceRect.bottom = heightLimit;
        // Before the first layout there is no width to fit in: the set size stays until then.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidthLimit <= 0 ? mMaxTextSize :
                efficientTextSizeSearch(startSize, (int) mMaxTextSize,
                        mSizeTester, mAvailableSpaceRect));
    }

    /**
     * Turning the cache on or off clears it and refits immediately.
     */
    public void enableSizeCache(boolean enable) {
        mEnableSizeCache = enable;
        mTextCachedSizes.clear();
        adjustTextSize(getText().toString());
    }

    /**
     * The cache key is the text length only, so two texts of equal length, for example "Play" and
     * "Stop", get the same size. A stored 0 reads as "not cached", because SparseIntArray.get
     * returns 0 for a missing key.
     */
    private int efficientTextSizeSearch(int start, int end,
                                        SizeTester sizeTester, RectF availableSpace) {
        if (!mEnableSizeCache) {
            return binarySearch(start, end, sizeTester, availableSpace);
        }
        String text = getText().toString();
        int key;
        if (text == null)
            key = 0;
        else
            key = text.length();
        int size = mTextCachedSizes.get(key);
        if (size != 0) {
            return size;
        }
        size = binarySearch(start, end, sizeTester, availableSpace);
        mTextCachedSizes.put(key, size);
        return size;
    }

    /**
     * For example, with a range of 20 to 40 where sizes up to 32 fit, it tests 30 (fits), then 35
     * (too big), then 32 (fits), then 33 (too big), and returns 32. Each too-big result records
     * middle − 1 as the best size so far.
     */
    private static int binarySearch(int start, int end, SizeTester sizeTester,
                                    RectF availableSpace) {
        int lastBest = start;
        int low = start;
        int high = end;
        int middle;
        while (low <= high) {
            // The unsigned shift halves the sum without a sign error even if low + high overflows.
            middle = (low + high) >>> 1;
            int midValCmp = sizeTester.onTestSize(middle, availableSpace);
            if (midValCmp < 0) {
                lastBest = low;
                low = middle + 1;
            } else if (midValCmp > 0) {
                lastBest = middle - 1;
                high = middle - 1;
            } else {
                return middle;
            }
        }
        return lastBest;

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        reAdjust();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached sizes depend on the box, so they are dropped on every size callback. Refitting
        // happens only when a dimension actually changed.
        mTextCachedSizes.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh)
            reAdjust();
    }


}
