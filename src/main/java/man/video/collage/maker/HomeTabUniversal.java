/*
 * Static holders that let other classes reach the home pager adapter, the view pager and a shared
 * bitmap.
 */
package man.video.collage.maker;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

public class HomeTabUniversal {
	public static Home.TabPagerAdapter pagerAdapter;
	public static Bitmap Ringtone_Bitmap = null;
	public static ViewPager viewPager = null;
}
