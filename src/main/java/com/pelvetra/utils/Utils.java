/*
 * Static app-wide editing data: parallel arrays that pair each crop ratio, draw color, stroke size
 * and font with its icon or value by index, default paint settings, two shared bitmaps, a font
 * loader and a dp-to-pixel helper. Each pair must keep the same length and order, since one shared
 * position selects from both arrays.
 */
package com.pelvetra.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import man.video.collage.maker.R;

public class Utils {

	public static Bitmap bmp;
	public static Bitmap tempbitmap;
	/**
	 * cropArr[i] labels the icon at cropArrRes[i]; both arrays hold seven entries.
	 */
	public static String cropArr[] = { "Custom", "Square", " 2:3 ", " 3:2 ",
			" 3:4 ", " 3:5 ", " 4:5 " };

	public static int cropArrRes[] = { R.drawable.btn_custom,R.drawable.btn_square,
			R.drawable.btn_23,R.drawable.btn_32,R.drawable.btn_34, R.drawable.btn_35,
			R.drawable.btn_45 };


	public static Typeface getTypeface(Context activity) {
		String fontPath = "font/myriad_pro.ttf";
		// Reads the asset on every call, so each call returns a new Typeface.
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);
		return tf;
	}
	


	public static Integer[] mThumbResId = {
		R.drawable.btn_draw_button_selector,
		R.drawable.btn_text_button_selector,
		R.drawable.btn_effect_button_selector,
		R.drawable.btn_crop_button_selector,
		R.drawable.btn_orientation_button_selector,
		R.drawable.btn_brightness_button_selector,
		R.drawable.btn_contrast_button_selector,
		R.drawable.btn_saturation_button_selector,
		R.drawable.btn_focus_button_selector};
	
	public static int thumbposition[]={8,10,0,1,2,3,4,5,13};
	
	public static int dpToPx(int dp) {
	    // Uses the system display density and truncates the result: 10 dp at density 2.625 gives
	    // 26.25, which is returned as 26.
	    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static Integer[] mDrawColor = {
		R.drawable.ic_eraser, 
		R.drawable.ic_red_color, 
		R.drawable.ic_sky_color,
		R.drawable.ic_green_color,
		R.drawable.ic_blue_color,
		R.drawable.ic_pink_color, 
		R.drawable.ic_yellow_color };

	/**
	 * Index 0 holds 0 to line up with the eraser at mDrawColor[0]; the other entries are color
	 * resource ids, not ARGB values.
	 */
	public static int mpaintColor[] = { 
		0, 
		R.color.draw_red,
		R.color.draw_skyblue, 
		R.color.draw_grennlight, 
		R.color.draw_blue,
		R.color.draw_pink, 
		R.color.draw_yellow };
	
	public static Integer[] mStrokeSizer = { 
		R.drawable.ic_stroke_01,
		R.drawable.ic_stroke_02, 
		R.drawable.ic_stroke_03, 
		R.drawable.ic_stroke_04,
		R.drawable.ic_stroke_05,
		R.drawable.ic_stroke_06, 
		R.drawable.ic_stroke_07 };

	/**
	 * Widths paired by index with the seven mStrokeSizer icons, from 5 to 65 in steps of 10.
	 */
	public static int mstrokeWidth[] = { 5, 15, 25, 35, 45, 55, 65 };
	
	
	// Default Paint Value

	public static int color = 0xFF00FF00;
	public static float STROKE_WIDTH = 5.0f;
	public static float ERASER_WIDTH = 5.0f;
	
	
	public static String arrayString[] = { "MyRaid Pro", "Curlz MT", "Chiller",
			"Forte", "Gigi Regular", "Harrington" };

	public static String fontArray[] = { "font/myriad_pro.ttf",
			"font/curlz.ttf", "font/chiller.ttf", "font/forte.ttf",
			"font/gigi.ttf", "font/harington.ttf" };


}
