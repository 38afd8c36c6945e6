/*
 * Renders the whole collage into one offscreen ARGB_8888 bitmap. It walks Utils.collageData and
 * draws each cell's scaled image, then an outline that follows the same edge rules as
 * BorderFrameLayout.onDraw. Colour, alpha and stroke width are copied from the first view in
 * Utils.borderlayout when the object is built, so that list must be non-empty and configured
 * before construction. Cell i reads its edge flags from Utils.borderParam.get(i), so borderParam
 * needs at least as many entries as collageData.
 */
package man.video.collage.maker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawImageCanvas {

    Context mContext;
    Bitmap mBitmap;
    Paint cPaint;
    Paint mPaint;
    Paint borderPaint;


    public  DrawImageCanvas(Context context, int setWidth, int setHeight){
        mContext = context;
        // The output size is fixed here, and each cell's position and size from collageData are
        // used directly as pixel coordinates in this bitmap.
        mBitmap = Bitmap.createBitmap(setWidth, setHeight, Bitmap.Config.ARGB_8888);
        cPaint = new Paint();

        mPaint = new Paint();
        mPaint.setColor(Utils.borderlayout.get(0).getColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth());
        // setAlpha comes after setColor because setColor would overwrite the alpha with the
        // colour's own alpha.
        mPaint.setAlpha(Utils.borderlayout.get(0).getColorAlpha());

        // borderPaint starts at the full width like mPaint, and drawCanvas lowers it to half
        // before each flagged edge.
        borderPaint = new Paint();
        borderPaint.setColor(Utils.borderlayout.get(0).getColor());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth());
        borderPaint.setAlpha(Utils.borderlayout.get(0).getColorAlpha());
    }

    /**
     * Draws onto the same mBitmap on every call without clearing it and returns that same
     * instance. A second call therefore paints over the first result.
     */
    public Bitmap drawCanvas() {

        Canvas canvas = new Canvas(mBitmap);

        int length = Utils.collageData.size();
        for (int i=0;i<length;i++)
        {
            // Calculating Bitmap scale Width and Height
            int width = Utils.collageData.get(i).getWidth();
            int heigth = Utils.collageData.get(i).getHeight();

            int left = Utils.collageData.get(i).getXPoint();
            int top = Utils.collageData.get(i).getYPoint();

            // The path must point to an image BitmapFactory can decode, because for anything else
            // decodeFile returns null and the scaling step fails. Scaling stretches the image to
            // exactly the cell's width and height, with filtering off.
            Bitmap bmp = BitmapFactory.decodeFile(Utils.collageData.get(i).getVideoUrl());
            // Creating Scaled Image For particular ImageView
            bmp = Bitmap.createScaledBitmap(bmp,width,heigth,false);

            // The image is drawn with no paint at the cell's top-left corner, before the outline,
            // so the lines sit on top of it.
            canvas.drawBitmap(bmp, left, top, null);

            // This is read once per cell from the first border view. The inset arithmetic below
            // uses this full value, while borderPaint draws at half of it.
            int strokewidth =  Utils.borderlayout.get(0).getStrokeWidth();

            if (Utils.borderParam.get(i).getBorderTop()) {

                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth() / 2);

                // Uses the border view's inset rule, shifted by the cell origin. With stroke 8,
                // left 50 and width 100, both sides flagged give a top line from x=52 to x=148,
                // and neither side flagged gives 54 to 146.
                if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                    canvas.drawLine(strokewidth / 4 + left,top, left + (width - (strokewidth / 4)),top, borderPaint);
                } else {
                    if (Utils.borderParam.get(i).getBorderLeft()) {
                        canvas.drawLine(strokewidth / 4 + left,top, left + (width - (strokewidth / 2)),top, borderPaint);
                    } else {
                        if (Utils.borderParam.get(i).getBorderRight()) {
                            canvas.drawLine(strokewidth / 2 + left, top,left + (width - (strokewidth / 4)),top, borderPaint);
                        } else {
                            canvas.drawLine(strokewidth / 2 + left,top, left + (width - (strokewidth / 2)),top, borderPaint);
                        }
                    }
                }
            } else {
                if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                    canvas.drawLine(strokewidth / 4 + left, top,left + (width - (strokewidth / 4)),top, mPaint);
                } else {
                    if (Utils.borderParam.get(i).getBorderLeft()) {
                        canvas.drawLine(strokewidth / 4+ left, top,left + (width - (strokewidth / 2)),
                                top, mPaint);
                    } else {
                        if (Utils.borderParam.get(i).getBorderRight()) {
                            canvas.drawLine(strokewidth / 2 + left, top,left + (width - (strokewidth / 4)),top, mPaint);
                        } else {
                            canvas.drawLine(strokewidth / 2 + left, top,left + (width - (strokewidth / 2)),top, mPaint);
                        }
                    }
                }
            }

            if (Utils.borderParam.get(i).getBorderLeft()) {
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth() / 2);
                // Vertical edges run from top to the cell's last row, top + heigth - 1, with no
                // insets.
                canvas.drawLine(left,top, left,top + heigth - 1, borderPaint);
            } else {
                canvas.drawLine(left,top, left,top + heigth - 1, mPaint);
            }

            if (Utils.borderParam.get(i).getBorderRight()) {
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth() / 2);
                // left + width - 1 is the cell's last pixel column.
                canvas.drawLine(left + width - 1 ,top, left + width - 1 ,top + heigth - 1, borderPaint);
            } else {
                canvas.drawLine(left + width - 1 ,top, left + width - 1 ,top + heigth - 1, mPaint);
            }

            // The bottom edge repeats the top edge's rules on the cell's last row, top + heigth -
            // 1.
            if (Utils.borderParam.get(i).getBorderBottom()) {

                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth() / 2);

                if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                    canvas.drawLine(strokewidth / 4 + left,top + heigth - 1, left + (width - (strokewidth / 4)),top + heigth - 1, borderPaint);
                } else {
                    if (Utils.borderParam.get(i).getBorderLeft()) {
                        canvas.drawLine(strokewidth / 4 + left,top + heigth - 1, left + (width - (strokewidth / 2)),top + heigth - 1, borderPaint);
                    } else {
                        if (Utils.borderParam.get(i).getBorderRight()) {
                            canvas.drawLine(strokewidth / 2 + left, top + heigth - 1, left + (width - (strokewidth / 4)),top + heigth - 1, borderPaint);
                        } else {
                            canvas.drawLine(strokewidth / 2 + left,top + heigth - 1, left + (width - (strokewidth / 2)),top + heigth - 1, borderPaint);
                        }
                    }
                }
            } else {
                if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                    canvas.drawLine(strokewidth / 4 + left, top + heigth - 1, left + (width - (strokewidth / 4)),top + heigth - 1, mPaint);
                } else {
                    if (Utils.borderParam.get(i).getBorderLeft()) {
                        canvas.drawLine(strokewidth / 4+ left, top+ heigth - 1, left + (width - (strokewidth / 2)),top + heigth - 1, mPaint);
                    } else {
                        if (Utils.borderParam.get(i).getBorderRight()) {
                            canvas.drawLine(strokewidth / 2 + left, top  + heigth - 1, left + (width - (strokewidth / 4)),top+ heigth - 1, mPaint);
                        } else {
                            canvas.drawLine(strokewidth / 2 + left, top + heigth - 1,left + (width - (strokewidth / 2)),top + heigth - 1, mPaint);
                        }
                    }
                }
            }
        }
        return mBitmap;
    }

}
