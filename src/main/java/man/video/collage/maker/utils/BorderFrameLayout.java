/*
 * Draws an outline on the four edges of a FrameLayout, choosing a paint for each edge from the
 * BorderAttribute at the index held in the view's tag in Utils.borderParam. Flagged edges are
 * drawn with borderPaint at half the configured stroke width, and the others with mPaint at the
 * full width. Horizontal edges are trimmed at each end to fit the vertical line on that side.
 * Every setter updates both paints together and invalidates, so the next onDraw uses the new
 * values.
 */
package man.video.collage.maker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BorderFrameLayout extends FrameLayout {

    Paint mPaint = new Paint();
    Paint borderPaint;
    /**
     * Holds the last value passed to setStrokeWidth. It stays 0 until that call, so every inset
     * and half-width in onDraw is 0 before then.
     */
    int width;

    /**
     * Both constructors start the two paints as grey, fully opaque strokes of width 0, which
     * Android draws as a one-pixel hairline.
     */
    public BorderFrameLayout(Context context) {
        super(context);

        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(0);
        mPaint.setAlpha(255);

        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
        borderPaint.setAlpha(255);
    }

    public BorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(0);
        mPaint.setAlpha(255);

        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
        borderPaint.setAlpha(255);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The tag must hold this view's decimal index. A null tag becomes the text "null" and
        // parseInt throws NumberFormatException, and an index outside borderParam throws from get.
        int pos = Integer.parseInt("" + this.getTag());

        if (Utils.borderParam.get(pos).getBorderTop()) {

            // A flagged edge uses half the stroke: width 8 gives 4, and integer division turns 5
            // into 2. This is set again before each flagged edge because setStrokeWidth puts
            // borderPaint back at the full width.
            borderPaint.setStrokeWidth(width / 2);

            // Each end is inset by half the stroke of the vertical line on that side: width/4 when
            // that side is flagged (its stroke is width/2), and width/2 when it is not. With width
            // 8 on a 100-pixel-wide view, both sides flagged give x=2 to x=98, and neither side
            // flagged gives 4 to 96.
            if (Utils.borderParam.get(pos).getBorderLeft() && Utils.borderParam.get(pos).getBorderRight()) {
                canvas.drawLine(width / 4, 1, getWidth() - (width / 4), 0, borderPaint);
            } else {
                if (Utils.borderParam.get(pos).getBorderLeft()) {
                    canvas.drawLine(width / 4, 1, getWidth() - (width / 2), 0, borderPaint);
                } else {
                    if (Utils.borderParam.get(pos).getBorderRight()) {
                        canvas.drawLine(width / 2, 1, getWidth() - (width / 4), 0, borderPaint);
                    } else {
                        canvas.drawLine(width / 2, 1, getWidth() - (width / 2), 0, borderPaint);
                    }
                }
            }
        } else {
            if (Utils.borderParam.get(pos).getBorderLeft() && Utils.borderParam.get(pos).getBorderRight()) {
                canvas.drawLine(width / 4, 1, getWidth() - (width / 4), 0, mPaint);
            } else {
                if (Utils.borderParam.get(pos).getBorderLeft()) {
                    canvas.drawLine(width / 4, 1, getWidth() - (width / 2), 0, mPaint);
                } else {
                    if (Utils.borderParam.get(pos).getBorderRight()) {
                        canvas.drawLine(width / 2, 1, getWidth() - (width / 4), 0, mPaint);
                    } else {
                        canvas.drawLine(width / 2, 1, getWidth() - (width / 2), 0, mPaint);
                    }
                }
            }
        }

        if (Utils.borderParam.get(pos).getBorderLeft()) {
            borderPaint.setStrokeWidth(width / 2);
            canvas.drawLine(1, 0, 0, getHeight(), borderPaint);
        } else {
            canvas.drawLine(1, 0, 0, getHeight(), mPaint);
        }

        if (Utils.borderParam.get(pos).getBorderRight()) {
            borderPaint.setStrokeWidth(width / 2);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), borderPaint);
        } else {
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), mPaint);
        }

        // The bottom edge repeats the top edge's inset choice on the last pixel row, getHeight() -
        // 1.
        if (Utils.borderParam.get(pos).getBorderBottom()) {

            borderPaint.setStrokeWidth(width / 2);

            if (Utils.borderParam.get(pos).getBorderLeft() && Utils.borderParam.get(pos).getBorderRight()) {
                canvas.drawLine(width / 4, getHeight() - 1, getWidth() - (width / 4), getHeight() - 1, borderPaint);
            } else {
                if (Utils.borderParam.get(pos).getBorderLeft()) {
                    canvas.drawLine(width / 4, getHeight() - 1, getWidth() - (width / 2), getHeight() - 1, borderPaint);
                } else {
                    if (Utils.borderParam.get(pos).getBorderRight()) {
                        canvas.drawLine(width / 2, getHeight() - 1, getWidth() - (width / 4), getHeight() - 1, borderPaint);
                    } else {
                        canvas.drawLine(width / 2, getHeight() - 1, getWidth() - (width / 2), getHeight() - 1, borderPaint);
                    }
                }
            }
        } else {
            if (Utils.borderParam.get(pos).getBorderLeft() && Utils.borderParam.get(pos).getBorderRight()) {
                canvas.drawLine(width / 4, getHeight() - 1, getWidth() - (width / 4), getHeight() - 1, mPaint);
            } else {
                if (Utils.borderParam.get(pos).getBorderLeft()) {
                    canvas.drawLine(width / 4, getHeight() - 1, getWidth() - (width / 2), getHeight() - 1, mPaint);
                } else {
                    if (Utils.borderParam.get(pos).getBorderRight()) {
                        canvas.drawLine(width / 2, getHeight() - 1, getWidth() - (width / 4), getHeight() - 1, mPaint);
                    } else {
                        canvas.drawLine(width / 2, getHeight() - 1, getWidth() - (width / 2), getHeight() - 1, mPaint);
                    }
                }
            }
        }
    }

    /**
     * Paint.setColor also replaces the alpha with the colour's own alpha, so call setColorAlpha
     * after setColor to keep a custom alpha.
     */
    public void setColor(int c) {
        mPaint.setColor(c);
        borderPaint.setColor(c);
        invalidate();
    }

    public int getColor() {
        return mPaint.getColor();
    }

    public void setColorAlpha(int c) {
        mPaint.setAlpha(c);
        borderPaint.setAlpha(c);
        invalidate();
    }

    public int getColorAlpha() {
        return mPaint.getAlpha();
    }

    /**
     * Sets both paints to the full width, but onDraw lowers borderPaint to half before each
     * flagged edge, so only mPaint draws at this width.
     */
    public void setStrokeWidth(int c) {
        width = c;
        mPaint.setStrokeWidth(c);
        borderPaint.setStrokeWidth(c);
        invalidate();
    }

    public int getStrokeWidth() {
        return (int) mPaint.getStrokeWidth();
    }
}
