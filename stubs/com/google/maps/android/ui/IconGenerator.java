// Stand-in for maps-utils' IconGenerator (stubs/): draws the background, stretched to the icon, and the content
// view at its measured size into a Bitmap; makeIcon(text) also draws the text in the middle.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

public class IconGenerator {

    private View contentView;
    private Drawable background;

    /**
     * No default content view or bubble background is made here, unlike maps-utils, so makeIcon
     * needs setContentView to be called first.
     */
    public IconGenerator(Context context) {
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(unspecified, unspecified);
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        int width = contentView.getMeasuredWidth(), height = contentView.getMeasuredHeight();
        if (background != null) {
            width = Math.max(width, background.getIntrinsicWidth());
            height = Math.max(height, background.getIntrinsicHeight());
        }
        Bitmap icon = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        if (background != null) {
            background.setBounds(0, 0, icon.getWidth(), icon.getHeight());
            background.draw(canvas);
        }
        contentView.draw(canvas);
        return icon;
    }

    public Bitmap makeIcon(String text) {
        Bitmap icon = makeIcon();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(icon.getHeight() / 3f);
        new Canvas(icon).drawText(text, icon.getWidth() / 2f, (icon.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        return icon;
    }
}
