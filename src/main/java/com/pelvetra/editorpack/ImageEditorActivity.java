/*
 * Loads the photo named by the "imguri" extra into a mutable bitmap, lets the user change it with
 * a row of tools, and writes the result as a JPEG to the "output" path. mBitmap holds the
 * committed photo, while mPreview, mPaintLayer and textObj hold pending work that EditView draws
 * over it. commit() folds that pending work into mBitmap when another tool is picked or Done is
 * pressed. EditView fits the photo to the screen through mViewMatrix and maps each touch back
 * through its inverse, so drawing, crop and focus all work in photo pixels. On Done the saved path
 * and the "pos" extra are left in Objects' static fields.
 */
package com.pelvetra.editorpack;

import AllObject.Objects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.pelvetra.adapter.fontlistAdapter;
import com.pelvetra.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import man.video.collage.maker.R;

/**
 * Edits the photo of one collage cell. Tools, in the order of Utils.mThumbResId: 0 draw, 1 text,
 * 2 effect, 3 crop, 4 orientation, 5 brightness, 6 contrast, 7 saturation, 8 focus. Paint, text
 * and seek bar or focus previews stay pending until another tool is picked or Done is pressed.
 */
public class ImageEditorActivity extends Activity {

	Bundle b;
	/**
	 * output is the file the JPEG is written to; pos is handed back unchanged through
	 * Objects.Change_Id.
	 */
	String output, pos;
	/**
	 * mBitmap is the committed photo. mPreview is a full-size copy from the seek bar or focus tool
	 * that replaces it on commit. mPaintLayer is the draw tool's transparent layer, which is drawn
	 * over the photo on commit.
	 */
	Bitmap mBitmap, mPreview, mPaintLayer;
	/**
	 * Canvas over mPaintLayer, made again each time the draw tool is picked; strokes land here and
	 * not in the photo.
	 */
	Canvas mLayerCanvas;
	Paint mDrawPaint;
	/**
	 * Kept apart so switching between pen and eraser brings back each one's last width.
	 */
	float mStrokeWidth = Utils.STROKE_WIDTH, mEraserWidth = Utils.ERASER_WIDTH;
	boolean isEraser = false, isCustomCrop = false;
	/**
	 * Last touch point in photo pixels, where the next line segment starts.
	 */
	float mX, mY;
	/**
	 * Custom crop rectangle in photo pixels while it is dragged; null when none is shown.
	 */
	RectF mCropRect;
	Paint cropPaint;
	/**
	 * Stays -1 until a tool is picked, and no touch branch matches -1, so touches change nothing
	 * before then.
	 */
	int mTool = -1;
	// Maps photo pixels to the screen (fit centre); touches are mapped back through its inverse.
	Matrix mViewMatrix = new Matrix();
	DragableMultilineTextObject textObj;

	EditView editView;
	ImageButton btn_back, imgbtn_done;
	LinearLayout llTools, llDraw, llColors, llStrokes, llText, llEffect, llCrop;
	EditText etText;
	ListView lvFonts;
	SeekBar sbAdjust;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_imageeditor);

		b = getIntent().getExtras();
		output = b.getString("output");
		pos = b.getString("pos");
		try {
			InputStream is = getContentResolver().openInputStream(Uri.parse(b.getString("imguri")));
			// The copy is mutable ARGB_8888 because commit() draws straight into mBitmap through
			// new Canvas(mBitmap).
			mBitmap = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Without a photo nothing can be edited, so the screen closes at once.
			finish();
			return;
		}

		mDrawPaint = new Paint();
		mDrawPaint.setAntiAlias(true);
		mDrawPaint.setColor(Utils.color);
		mDrawPaint.setStyle(Paint.Style.STROKE);
		mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
		mDrawPaint.setStrokeWidth(mStrokeWidth);

		cropPaint = new Paint();
		cropPaint.setColor(Color.WHITE);
		cropPaint.setStyle(Paint.Style.STROKE);
		cropPaint.setStrokeWidth(3);

		editView = new EditView(this);
		((FrameLayout) findViewById(R.id.flEditor)).addView(editView);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		imgbtn_done = (ImageButton) findViewById(R.id.imgbtn_done);
		imgbtn_done.setOnClickListener(onclickDone);

		llTools = (LinearLayout) findViewById(R.id.llTools);
		llDraw = (LinearLayout) findViewById(R.id.llDraw);
		llColors = (LinearLayout) findViewById(R.id.llColors);
		llStrokes = (LinearLayout) findViewById(R.id.llStrokes);
		llText = (LinearLayout) findViewById(R.id.llText);
		llEffect = (LinearLayout) findViewById(R.id.llEffect);
		llCrop = (LinearLayout) findViewById(R.id.llCrop);
		etText = (EditText) findViewById(R.id.etText);
		lvFonts = (ListView) findViewById(R.id.lvFonts);
		sbAdjust = (SeekBar) findViewById(R.id.sbAdjust);

		// Each button's tag is its index, which the click listeners read back.
		for (int i = 0; i < Utils.mThumbResId.length; i++) {
			addButton(llTools, Utils.mThumbResId[i], i, new OnClickListener() {
				public void onClick(View v) {
					selectTool((Integer) v.getTag());
				}
			});
		}

		for (int i = 0; i < Utils.mDrawColor.length; i++) {
			addButton(llColors, Utils.mDrawColor[i], i, new OnClickListener() {
				public void onClick(View v) {
					int i = (Integer) v.getTag();
					// Slot 0 is the eraser: it clears the paint layer back to the photo.
					isEraser = i == 0;
					if (isEraser) {
						mDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
						mDrawPaint.setStrokeWidth(mEraserWidth);
					} else {
						mDrawPaint.setXfermode(null);
						mDrawPaint.setColor(getResources().getColor(Utils.mpaintColor[i]));
						mDrawPaint.setStrokeWidth(mStrokeWidth);
					}
				}
			});
		}

		for (int i = 0; i < Utils.mStrokeSizer.length; i++) {
			addButton(llStrokes, Utils.mStrokeSizer[i], i, new OnClickListener() {
				public void onClick(View v) {
					// The stroke picked sets the width of whichever of pen or eraser is in use.
					if (isEraser) {
						mEraserWidth = Utils.mstrokeWidth[(Integer) v.getTag()];
						mDrawPaint.setStrokeWidth(mEraserWidth);
					} else {
						mStrokeWidth = Utils.mstrokeWidth[(Integer) v.getTag()];
						mDrawPaint.setStrokeWidth(mStrokeWidth);
					}
				}
			});
		}

		for (int i = 0; i < Utils.cropArrRes.length; i++) {
			ImageButton btn = addButton(llCrop, Utils.cropArrRes[i], i, new OnClickListener() {
				public void onClick(View v) {
					String ratio = Utils.cropArr[(Integer) v.getTag()].trim();
					// Custom waits for the rectangle the user drags on the photo.
					isCustomCrop = ratio.equals("Custom");
					if (isCustomCrop) {
						return;
					}
					int rw = 1, rh = 1;
					if (!ratio.equals("Square")) {
						// A label such as "4:3" gives rw 4 and rh 3.
						rw = Integer.parseInt(ratio.split(":")[0]);
						rh = Integer.parseInt(ratio.split(":")[1]);
					}
					// Largest centred area of the ratio: full height if the photo is wider than
					// the ratio, full width otherwise.
					int w = mBitmap.getWidth(), h = mBitmap.getHeight();
					// Cross-multiplying compares w/h with rw/rh without floats. A 1000x600 photo
					// at 1:1: 1000 > 600, so w becomes 600 and the crop is 600x600 starting at x
					// 200, y 0.
					if (w * rh > h * rw) {
						w = h * rw / rh;
					} else {
						h = w * rh / rw;
					}
					// The crop goes straight into mBitmap; nothing is left pending.
					mBitmap = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - w) / 2,
							(mBitmap.getHeight() - h) / 2, w, h);
					editView.invalidate();
				}
			});
			btn.setContentDescription(Utils.cropArr[i]);
		}

		lvFonts.setAdapter(new fontlistAdapter(this));
		lvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				textObj.setTextTypeface(position);
				editView.invalidate();
			}
		});

		etText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (textObj != null) {
					// The null check matters: selectTool clears etText after commit() has set
					// textObj to null and before the new block exists, so this watcher runs with
					// no block.
					textObj.typeString = s.toString();
					editView.invalidate();
				}
			}
		});

		findViewById(R.id.btnGrey).setOnClickListener(onclickEffect);
		findViewById(R.id.btnSepia).setOnClickListener(onclickEffect);
		findViewById(R.id.btnInvert).setOnClickListener(onclickEffect);

		sbAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 100 leaves the photo as it is; the preview is always made from the photo, so
				// moving the bar back undoes it.
				ColorMatrix cm = new ColorMatrix();
				if (mTool == 5) {
					// Brightness: progress 100 gives an offset of 0, and 150 adds 50 to each of
					// red, green and blue.
					float v = progress - 100;
					cm.set(new float[] { 1, 0, 0, 0, v, 0, 1, 0, 0, v, 0, 0, 1, 0, v, 0, 0, 0, 1, 0 });
				} else if (mTool == 6) {
					// Contrast scales around mid-grey. At c 0.5, t is 64, so 128 stays 128 and 0
					// becomes 64.
					float c = progress / 100f, t = 128 * (1 - c);
					cm.set(new float[] { c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0 });
				} else if (mTool == 7) {
					cm.setSaturation(progress / 100f);
				}
				// The preview is built from mBitmap and not from the last preview, so the effects
				// of successive bar moves do not stack.
				mPreview = applyMatrix(mBitmap, cm);
				editView.invalidate();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Makes a borderless image button carrying pos in its tag and adds it to parent. The button is
	 * returned so the caller can set more on it.
	 */
	private ImageButton addButton(LinearLayout parent, int res, int pos, OnClickListener listener) {
		ImageButton btn = new ImageButton(this);
		btn.setImageResource(res);
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setTag(pos);
		btn.setOnClickListener(listener);
		parent.addView(btn);
		return btn;
	}

	// Puts the pending work of the last tool into the photo, then opens the tool's options.
	private void selectTool(int tool) {
		// This must come first: commit() sets textObj to null, so running it after the new text
		// block is made would throw that block away.
		commit();
		mTool = tool;
		// Custom crop has to be chosen again each time the crop tool is opened.
		isCustomCrop = false;
		for (int i = 0; i < llTools.getChildCount(); i++) {
			llTools.getChildAt(i).setSelected(i == tool);
		}
		llDraw.setVisibility(tool == 0 ? View.VISIBLE : View.GONE);
		llText.setVisibility(tool == 1 ? View.VISIBLE : View.GONE);
		llEffect.setVisibility(tool == 2 ? View.VISIBLE : View.GONE);
		llCrop.setVisibility(tool == 3 ? View.VISIBLE : View.GONE);
		sbAdjust.setVisibility(tool >= 5 && tool <= 7 ? View.VISIBLE : View.GONE);

		if (tool == 0) {
			// The layer is the same size as the photo, so touch points in photo pixels map one to
			// one onto it.
			mPaintLayer = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			mLayerCanvas = new Canvas(mPaintLayer);
		} else if (tool == 1) {
			etText.setText("");
			textObj = new DragableMultilineTextObject(this, mBitmap.getWidth(), mBitmap.getHeight());
		} else if (tool == 4) {
			Matrix m = new Matrix();
			// Each pick turns the photo 90 degrees clockwise at once, swapping its width and
			// height.
			m.postRotate(90);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
		} else if (tool >= 5 && tool <= 7) {
			// setProgress can call the listener, which would leave an unchanged copy in mPreview.
			// Clearing it afterwards leaves nothing pending until the bar is moved.
			sbAdjust.setProgress(100);
			mPreview = null;
		}
		editView.invalidate();
	}

	/**
	 * Applies pending work in a fixed order: the preview replaces the photo, then strokes and then
	 * typed text are drawn on top. It clears every pending field, so a second call in a row
	 * changes nothing.
	 */
	private void commit() {
		if (mPreview != null) {
			mBitmap = mPreview;
			mPreview = null;
		}
		if (mPaintLayer != null) {
			// With a null paint, pixels the eraser cleared are transparent in the layer and leave
			// the photo as it was there.
			new Canvas(mBitmap).drawBitmap(mPaintLayer, 0, 0, null);
			mPaintLayer = null;
		}
		// The block's "Type..." placeholder is not put into the photo; only typed text is.
		if (textObj != null && etText.getText().length() > 0) {
			textObj.draw(new Canvas(mBitmap));
		}
		textObj = null;
		mCropRect = null;
	}

	/**
	 * Returns a new bitmap of the same size with cm applied to every pixel; src itself is not
	 * drawn on.
	 */
	private Bitmap applyMatrix(Bitmap src, ColorMatrix cm) {
		Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(bmp).drawBitmap(src, 0, 0, p);
		return bmp;
	}

	/**
	 * Effects go straight into mBitmap and stack: sepia after grey works on the grey result.
	 * Inverting twice gives back the photo, since 255 - (255 - x) is x.
	 */
	OnClickListener onclickEffect = new OnClickListener() {
		public void onClick(View v) {
			ColorMatrix cm = new ColorMatrix();
			if (v.getId() == R.id.btnGrey) {
				cm.setSaturation(0);
			} else if (v.getId() == R.id.btnSepia) {
				cm.set(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
						0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 });
			} else {
				cm.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
			}
			mBitmap = applyMatrix(mBitmap, cm);
			editView.invalidate();
		}
	};

	// The photo blurred by halving it three times and scaling it back, with a circle around
	// (x, y) taken from the sharp photo.
	private Bitmap focus(Bitmap src, float x, float y) {
		// An 800x600 photo becomes 100x75 after three halvings and is stretched back to 800x600;
		// the filtered scaling softens it.
		Bitmap blur = src;
		for (int i = 0; i < 3; i++) {
			blur = Bitmap.createScaledBitmap(blur, blur.getWidth() / 2, blur.getHeight() / 2, true);
		}
		blur = Bitmap.createScaledBitmap(blur, src.getWidth(), src.getHeight(), true);
		Paint p = new Paint();
		p.setAntiAlias(true);
		// The shader draws src's own pixels at the same positions, so the sharp circle lines up
		// with the blurred photo around it.
		p.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The radius is a quarter of the shorter side: 150 for an 800x600 photo.
		new Canvas(blur).drawCircle(x, y, Math.min(src.getWidth(), src.getHeight()) / 4, p);
		return blur;
	}

	/**
	 * Commits pending work, writes mBitmap as a JPEG at quality 100 and tells the media scanner
	 * about the file. It then fills Objects and closes. If writing throws, it returns with the
	 * screen still open and Objects unchanged.
	 */
	OnClickListener onclickDone = new OnClickListener() {
		public void onClick(View v) {
			commit();
			try {
				FileOutputStream fos = new FileOutputStream(output);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Same media store notice as the collage's own saved image.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(Uri.fromFile(new File(output)));
				sendBroadcast(mediaScanIntent);
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(output))));
			}
			Objects.Change_Id = pos;
			Objects.Change_Path = output;
			// Setting the flag to 1 marks that Change_Id and Change_Path hold a new image.
			Objects.Media_ChnageImagePath = 1;
			finish();
		}
	};

	/**
	 * Fills the editor frame, shows the photo fitted and centred with any pending layers on top,
	 * and passes touches to the current tool.
	 */
	class EditView extends View {

		public EditView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Fit scale example: a 1080x1500 view and a 2000x1000 photo give min(0.54, 1.5) =
			// 0.54. The photo is then drawn 1080x540 with a top offset of (1500 - 540) / 2 = 480.
			float scale = Math.min((float) getWidth() / mBitmap.getWidth(),
					(float) getHeight() / mBitmap.getHeight());
			mViewMatrix.setScale(scale, scale);
			mViewMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
					(getHeight() - mBitmap.getHeight() * scale) / 2);
			canvas.save();
			// After concat everything is drawn in photo pixels, so the paint layer, text and crop
			// rectangle line up with the photo.
			canvas.concat(mViewMatrix);
			canvas.drawBitmap(mPreview != null ? mPreview : mBitmap, 0, 0, null);
			if (mPaintLayer != null) {
				canvas.drawBitmap(mPaintLayer, 0, 0, null);
			}
			if (textObj != null) {
				textObj.draw(canvas);
				textObj.drawRect(canvas);
			}
			if (mCropRect != null) {
				canvas.drawRect(mCropRect, cropPaint);
			}
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Inverts the matrix from the last onDraw; before any draw, mViewMatrix is still the
			// identity.
			Matrix inverse = new Matrix();
			mViewMatrix.invert(inverse);
			// A copy is transformed so the event passed in is left unchanged; the copy is recycled
			// at the end.
			MotionEvent e = MotionEvent.obtain(event);
			e.transform(inverse);
			float x = e.getX(), y = e.getY();
			int action = e.getAction();

			if (mTool == 0) {
				if (action == MotionEvent.ACTION_DOWN) {
					mLayerCanvas.drawPoint(x, y, mDrawPaint);
				} else {
					// MOVE and UP both draw from the last point, joining the touch samples into a
					// continuous stroke.
					mLayerCanvas.drawLine(mX, mY, x, y, mDrawPaint);
				}
				mX = x;
				mY = y;
			} else if (mTool == 1) {
				textObj.handleTouch(e);
			} else if (mTool == 3 && isCustomCrop) {
				if (action == MotionEvent.ACTION_DOWN) {
					mCropRect = new RectF(x, y, x, y);
				} else {
					mCropRect.right = x;
					mCropRect.bottom = y;
				}
				if (action == MotionEvent.ACTION_UP) {
					Rect r = new Rect();
					// sort() swaps edges so that dragging up or to the left still gives a positive
					// width and height.
					mCropRect.sort();
					mCropRect.round(r);
					// intersect clips the rectangle to the photo; a rectangle wholly outside it,
					// or one that is empty after clipping, crops nothing.
					if (r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()) && !r.isEmpty()) {
						mBitmap = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
					}
					mCropRect = null;
				}
			} else if (mTool == 8 && action == MotionEvent.ACTION_DOWN) {
				// Each tap builds a new preview from the committed photo, so only one sharp circle
				// is pending at a time.
				mPreview = focus(mBitmap, x, y);
			}
			e.recycle();
			invalidate();
			// Returning true keeps the move and up events of the gesture coming to this view.
			return true;
		}
	}
}
