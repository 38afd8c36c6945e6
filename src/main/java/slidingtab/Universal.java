/*
 * Static fields that let screens share a bitmap, a view pager and its tab adapter; each is null
 * until assigned.
 */
package slidingtab;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import man.video.collage.maker.mediarealted.SelectMedia;

public class Universal {
    public static Bitmap Ringtone_Bitmap = null;
    public static ViewPager viewPager = null;
    public static SelectMedia.TabPagerAdapter pagerAdapter = null;
}
