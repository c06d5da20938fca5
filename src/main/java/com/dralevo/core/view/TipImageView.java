/*
 * ImageView that draws a badge over the image in its top-right corner: either a number or a plain
 * dot. showNumberTip and showCommonTip store the state and request a redraw. onDraw gives a
 * positive number priority: a single digit is drawn in a circle, larger values in a pill sized for
 * "99+", and anything above 99 is shown as "99+". When no positive number is set, a small dot is
 * drawn if the common tip is on.
 */
package com.dralevo.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralevo.core.utils.UIUtil;

public class TipImageView extends ImageView {

    /**
     * Zero or negative draws no number badge.
     */
    int number = 0;
    boolean commonTip = false;

    Paint paint;

    /**
     * 数字时的边距
     */
    int margin;

    /**
     * Dot radius, twice the margin, so 4dp.
     */
    int commonRadius;

    public TipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(UIUtil.sp2px(context, 12));

        margin = UIUtil.dp2px(context, 2);
        commonRadius = margin * 2;
    }

    public void showNumberTip(int number) {
        this.number = number;
        // postInvalidate may be called from any thread.
        this.postInvalidate();
    }

    public void showCommonTip(boolean show) {
        commonTip = show;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (number > 0 || commonTip) {
            if (number > 0) {
                if (number < 10) {
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    // The circle's diameter equals the font line height, fm.bottom - fm.top, so
                    // the digit fits inside it.
                    float radius = (fm.bottom - fm.top) / 2f;
                    RectF rectf = new RectF();
                    // The circle's box sits one margin in from the top and right edges.
                    rectf.left = getWidth() - 2 * (margin + radius);
                    rectf.top = margin;
                    rectf.right = getWidth() - margin;
                    rectf.bottom = margin + radius * 2;
                    paint.setColor(Color.rgb(255, 102, 0));
                    canvas.drawCircle(rectf.centerX(), rectf.centerY(), radius, paint);
                    paint.setColor(Color.rgb(255, 255, 255));
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Subtracting half of ascent plus descent centres the glyphs vertically on the
                    // box centre.
                    canvas.drawText(String.valueOf(number), rectf.centerX(), rectf.centerY() - (fm.ascent + fm.descent) / 2f, paint);
                } else {
                    String numText;
                    if (number > 99) {
                        numText = "99+";
                    } else {
                        numText = String.valueOf(number);
                    }
                    // Width is always measured from "99+", so 10 and 150 get the same pill size.
                    float txtwidth = paint.measureText("99+");
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    RectF rectf = new RectF();
                    rectf.left = getWidth() - txtwidth - margin * 2;
                    rectf.top = margin;
                    rectf.right = getWidth() - margin;
                    // Pill height is the line height plus one margin; a corner radius of half the
                    // height rounds the ends fully.
                    rectf.bottom = rectf.top + (fm.bottom - fm.top) + margin;

                    paint.setColor(Color.rgb(255, 102, 0));
                    canvas.drawRoundRect(rectf, rectf.height() / 2f, rectf.height() / 2f, paint);

                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(Color.rgb(255, 255, 255));
                    canvas.drawText(numText, rectf.centerX(), rectf.centerY() - (fm.ascent + fm.descent) / 2f, paint);
                }
            } else {
                paint.setColor(Color.rgb(255, 102, 0));
                // The dot's centre sits margin plus radius in from the top and right edges.
                canvas.drawCircle(getWidth() - (margin + commonRadius), margin + commonRadius, commonRadius, paint);
            }
        }
    }
}
