/*
 * Hosts a two-tab pager for choosing media, with a photo tab and a video tab whose headers are
 * drawn by SlidingTabLayout. onCreate resets Objects.Media_Screen to 0 and publishes the pager and
 * its adapter through static fields in Universal, so other code can reach them. Each onResume
 * builds and requests a new interstitial ad. Leaving by the back button or the back key sets the
 * shared media paths to null, finishes the screen, and shows the interstitial only if it has
 * loaded. Activity start and stop are reported to EasyTracker.
 */
package man.video.collage.maker.mediarealted;

import AllObject.Objects;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import man.video.collage.maker.R;

import slidingtab.FragementPhotos;
import slidingtab.FragmentVideo;
import slidingtab.SlidingTabLayout;
import slidingtab.Universal;

public class SelectMedia extends ActionBarActivity {

	ViewPager viewPager;
	/**
	 * Indexed by pager position: 0 is PHOTO, 1 is VIDEO.
	 */
	CharSequence[] Titles = { "PHOTO", "VIDEO" };

	SlidingTabLayout tabs;
	LinearLayout lnr_sliding;

	ImageButton btn_back;

	private InterstitialAd iad;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onResume() {

		// A new ad object replaces the previous one on every resume, so each return to this screen
		// requests a fresh interstitial.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.maninterestial));
		AdRequest ar = new AdRequest.Builder()
				.build();
		iad.loadAd(ar);

		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_selectmedia);
		// 0 keeps SelectAlbumVideo open when it resumes; it finishes itself only when this value
		// is 1.
		Objects.Media_Screen = 0;

		lnr_sliding = (LinearLayout) findViewById(R.id.lnr_sliding);
		tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tabs.setDistributeEvenly(true);

		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.line_color);
			}

			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(R.color.line_color);
			}
		});

		viewPager = (ViewPager) findViewById(R.id.pager);

		Universal.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(Universal.pagerAdapter);
		Universal.viewPager = viewPager;

		tabs.setViewPager(viewPager);

		btn_back = (ImageButton) findViewById(R.id.btn_back);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Objects.Media_VideoPath = null;
				Objects.Media_ImagePath = null;
				finish();
				// The ad is shown after finish is called, and only if loading has completed;
				// otherwise nothing appears.
				if (iad.isLoaded()) {
					iad.show();
				}

			}
		});

	}

	@Override
	public void onBackPressed() {

		Objects.Media_VideoPath = null;
		Objects.Media_ImagePath = null;

		super.onBackPressed();
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}

	}

	public class TabPagerAdapter extends FragmentPagerAdapter {

		final int PAGE_COUNT = 2;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return Titles[position];
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public int getItemPosition(Object object) {
			// Tells ViewPager on every data-set change that each page is gone, so it removes and
			// rebuilds all of them.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment frag = null;

			// Only positions 0 and 1 produce a fragment; any other position returns null, and
			// getCount keeps the pager within those two.
			switch (position) {
			case 0:
				frag = FragementPhotos.newInstance(position,
						getApplicationContext());
				break;
			case 1:
				frag = FragmentVideo.newInstance(position,
						getApplicationContext());
				break;
			}

			return frag;
		}

	}
}
