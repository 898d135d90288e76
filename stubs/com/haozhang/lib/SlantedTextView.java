// A small stand-in for the SlantedTextView library, written for this app: a corner label that
// draws its text on a band slanted across the view's top right corner, in a settable colour.
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class SlantedTextView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private String text = "";

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float size = Math.min(w, getHeight());
        // The band runs from the top edge to the right edge, parallel to the corner's diagonal;
        // thickness is its width measured along either edge.
        float thickness = size / 3;
        band.reset();
        band.moveTo(w - size, 0);
        band.lineTo(w - size + thickness, 0);
        band.lineTo(w, size - thickness);
        band.lineTo(w, size);
        band.close();
        canvas.drawPath(band, bandPaint);

        float centerX = w - size / 2 + thickness / 4;
        float centerY = size / 2 - thickness / 4;
        textPaint.setTextSize(thickness * 0.5f);
        canvas.save();
        canvas.rotate(45, centerX, centerY);
        canvas.drawText(text, centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.restore();
    }
}
