/*
 * Gives named image-loader display settings that callers fetch through getDisplayImageOptions.
 */
package mediamodel;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Diplay options for {@link com.nostra13.universalimageloader.core.ImageLoader ImageLoader}
 *
 */
public enum ImageOption {

	/**
	 * Decodes at a power-of-two sample size and with RGB_565, which stores two bytes per pixel
	 * instead of four; it clears the view before each load and caches results in memory and on
	 * disc.
	 */
	GALLERY_OPTIONS(new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(0)
			.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).cacheInMemory(true).build()),


	/**
	 * The semicolon ends the constant list so the field and constructor can follow.
	 */
	;

	private DisplayImageOptions displayImageOptions;

	public DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}

	ImageOption(DisplayImageOptions displayImageOptions) {
		this.displayImageOptions = displayImageOptions;
	}
}
