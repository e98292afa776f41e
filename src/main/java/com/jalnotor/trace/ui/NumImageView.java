/*
 * Draws the image, then, when the count set by setNum is positive, a red disc in the top right
 * corner with the count centred in white.
 */
package com.jalnotor.trace.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a red number badge at its top right corner. A number of 0 shows no badge.
 */
public class NumImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int num;

    public NumImageView(Context context) {
        super(context);
    }

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num <= 0) {
            return;
        }
        // The disc radius is a quarter of the shorter side, and its centre sits one radius in from
        // the top and right edges: a 48x48 view gets radius 12 at (36, 12) and text size 14.4.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() - radius;
        float cy = radius;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 1.2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent puts the text's vertical middle on cy.
        canvas.drawText(String.valueOf(num), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
