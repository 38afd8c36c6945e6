/*
 * Draws an editable block of text, black by default, that the user can drag and resize on a
 * canvas. draw lays the text out from (text_x, text_y) and stores its padded bounds in tempRect
 * and its right and bottom edges in twidth and theight. drawRect outlines those bounds and builds
 * the handle rectangle r at the bottom-right corner, which handleTouch reads on ACTION_DOWN, so
 * drawRect has to be called before any touch is handled or r is still null.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.pelvetra.utils.Utils;

import man.video.collage.maker.R;

public class EditDragableMultilineTextObject {

	/**
	 * text_x and text_y are the layout's top-left corner; dx and dy store where inside the block
	 * the finger landed.
	 */
	int text_x = 0, text_y = 0, dx = 0, dy = 0;
	float textSize = 80;
	TextPaint mTextPaint = null;
	Rect tempRect = new Rect();
	Rect textRect = new Rect();
	boolean isTextTouched = false;
	String typeString = "Type...";
	/**
	 * txtColor is applied once in the constructor; setTextColor changes only the paint.
	 */
	int txtColor = Color.BLACK, Width, Height;
	Paint boxPaint;
	int scaleX = 1, scaleY = 1, rX, rY;
	Bitmap resize;
	int rotateSize = 0;
	int rectPlus = 0;
	int rectMinus = 0;
	boolean moveflag = true;
	Rect r;
	Context ctx;
	/**
	 * Edges measured from the canvas origin, not widths and heights, since draw adds the text
	 * position to them.
	 */
	int twidth = 0, theight = 0;
	boolean isActionMove = false;
	Path path;
	boolean isRectTouch = false;

	public EditDragableMultilineTextObject(Context context, int width, int hight) {
		ctx = context;
		Width = width;
		Height = hight;
		mTextPaint = new TextPaint();
		mTextPaint.setTypeface(Typeface.SANS_SERIF);
		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(txtColor);
		boxPaint = new Paint();
		boxPaint.setColor(Color.WHITE);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(5);


		// Places the text's top-left corner, not its centre, in the middle of the area.
		text_x = Width / 2;
		text_y = Height / 2;

		resize = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.resize_unpresed54);
		rotateSize = (int) context.getResources().getDimension(
				R.dimen.text_rotate_position);
		rectPlus = (int) context.getResources().getDimension(
				R.dimen.text_rotate_rectplus);
		rectMinus = (int) context.getResources().getDimension(
				R.dimen.text_rotate_rectminus);
	}

	public void setTextSize(float size) {
		textSize = size;
		mTextPaint.setTextSize(textSize);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}

	public void setTextTypeface(int pos)
	{
		Typeface tf= Typeface.createFromAsset(ctx.getAssets(), Utils.fontArray[pos]);
		if(tf!=null){
			mTextPaint.setTypeface(tf);
		}
	}

	public void draw(Canvas c) {

		if (mTextPaint != null) {

			// A fresh layout is made per draw and wraps at Width regardless of the text's
			// horizontal position.
			DynamicLayout mTextLayout = new DynamicLayout(typeString,
					mTextPaint, Width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.2F,
					false);
			c.save();

			c.translate(text_x, text_y);

			mTextLayout.draw(c);

			// Desired single-line width plus text_x gives the right edge, capped at Width; e.g.
			// width 200 at text_x 400 in a 540 area gives 600, capped to 540.
			twidth = (int) mTextLayout.getDesiredWidth(typeString, mTextPaint)
					+ text_x;
			if (twidth > Width) {
				twidth = Width;
			}
			theight = mTextLayout.getHeight() + text_y;

			// Adds 5 pixels on each side, which is also the margin grab tests against.
			tempRect.set(text_x - 5,text_y - 5, twidth + 5, theight + 5);

			c.restore();
		}
	}

	public void drawRect(Canvas c) {
		RectF rf = new RectF(tempRect);
		c.drawRoundRect(rf, 10, 10, boxPaint);

		// The handle's hit area runs rectMinus before and rectPlus past the corner on both axes;
		// it is filled transparent so only the bitmap is seen.
		r = new Rect(twidth - rectMinus, theight - rectMinus,
				twidth + rectPlus, theight + rectPlus);
		Paint p = new Paint();
		p.setColor(Color.TRANSPARENT);
		c.drawRect(r, p);
		Matrix m = new Matrix();

		// The handle bitmap's top-left sits rotateSize up and left of the corner.
		m.postTranslate(twidth - rotateSize, theight - rotateSize);
		c.drawBitmap(resize, m, null);

	}

	public boolean grab(int touchX, int touchY) {
		// isRectTouch makes any point count as a hit, so pressing the handle also marks the text
		// as touched.
		if (isRectTouch || tempRect.contains(touchX, touchY)) {
			return true;
		}
		return false;
	}


		public void handleTouch(MotionEvent event) {

			int x = (int) event.getX();
			int y = (int) event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(r.contains(x, y))
				{
					isRectTouch = true;

					rX= x;
					rY = y;
				}else {
					isRectTouch = false;

				}

				if (this.grab(x, y)) {
					// Storing the offset keeps the grabbed point under the finger instead of
					// snapping the corner to it.
					dx = (int) event.getX() - text_x;
					dy = (int) event.getY() - text_y;

					isTextTouched = true;
				} else {
					isTextTouched = false;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (isTextTouched) {
					isActionMove = false;
				}

				break;

			case MotionEvent.ACTION_MOVE:
				if (isRectTouch) {
					// dragging the handle up-left shrinks the text, any other movement enlarges it
					if(x <= rX && y <= rY){
						// Given the outer test, this fails only for an unchanged position (x equal
						// to rX and y equal to rY), so a stationary move event does not shrink the
						// text.
						if(!(x >= rX && y >= rY)){
							setTextSize(textSize - 1.5f);
							// Resetting the reference point each step means one move event changes
							// the size by 1.5 at most, whatever the distance.
							rX= x;
							rY = y;
						}
					}else {
						setTextSize(textSize + 1.5f);
						rX= x;
						rY = y;
					}
				} else {
					// Moving the text happens only when the handle was not pressed, because the
					// resize branch is checked first.
					if (isTextTouched) {
						isActionMove = true;
						text_x = (int) (event.getX() - dx);
						text_y = (int) (event.getY() - dy);
					}
				}
				break;
			}
		}
}
