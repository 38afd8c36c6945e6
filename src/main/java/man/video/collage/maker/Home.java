/*
 * Builds the start screen: eleven numbered buttons that open CollageMakerActivity with the layout
 * number in the "position" extra, a two-tab pager of saved collages, and a privacy button. The
 * pager and its adapter are also stored in HomeTabUniversal's static fields, where other code can
 * reach them. Objects.CreateVideo_height is set before the adapter is attached, so it already
 * holds the screen width when the tab fragments are built.
 */
package man.video.collage.maker;

import AllObject.Objects;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import man.video.collage.maker.Fragment.HomeFragementPhotos;
import man.video.collage.maker.Fragment.HomeFragmentVideo;

import slidingtab.SlidingTabLayout;

/**
 * Start screen: the collage layouts to pick from, the saved video and photo collages in two tabs,
 * and the way to the privacy page.
 */
public class Home extends ActionBarActivity {

	ViewPager viewPager;
	CharSequence[] Titles = { "VIDEO", "PHOTO" };

	SlidingTabLayout tabs;
	LinearLayout lnr_layouts;

	Button btn_privacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_home);

		// Row height of both saved-collage lists: one screen width.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		Objects.CreateVideo_height = displaymetrics.widthPixels;

		// Layouts 1 to 11 of collageframe.json, the ones the encoder has a command for.
		lnr_layouts = (LinearLayout) findViewById(R.id.lnr_layouts);
		for (int i = 1; i <= 11; i++) {
			// A final copy per pass gives each listener its own layout number instead of the loop
			// variable.
			final int id = i;
			Button btn = new Button(this);
			btn.setText("" + id);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Home.this, CollageMakerActivity.class);
					intent.putExtra("position", id);
					startActivity(intent);
				}
			});
			lnr_layouts.addView(btn);
		}

		tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		// Every tab gets an equal share of the strip's width.
		tabs.setDistributeEvenly(true);

		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				// The same colour is returned whatever the position, so all tabs look alike.
				return getResources().getColor(R.color.line_color);
			}

			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(R.color.line_color);
			}
		});

		viewPager = (ViewPager) findViewById(R.id.pager);

		// Kept in a static field as well as on the pager.
		HomeTabUniversal.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(HomeTabUniversal.pagerAdapter);
		HomeTabUniversal.viewPager = viewPager;

		// Attached after setAdapter so the tab strip can take its titles from getPageTitle.
		tabs.setViewPager(viewPager);

		btn_privacy = (Button) findViewById(R.id.btn_privacy);
		btn_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, PrivacyPolicyActivity.class));
			}
		});
	}

	/**
	 * Serves the video tab at position 0 and the photo tab at position 1. FragmentPagerAdapter
	 * calls getItem only when a page is first needed and keeps the fragment after that.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Must match the length of Titles and the cases in getItem.
		 */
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
		public Fragment getItem(int position) {

			// Stays null for any position other than 0 or 1; a count of 2 keeps the pager from
			// asking for those.
			Fragment frag = null;

			switch (position) {
			case 0:
				frag = HomeFragmentVideo.newInstance(position,
						getApplicationContext());
				break;
			case 1:
				frag = HomeFragementPhotos.newInstance(position,
						getApplicationContext());
				break;
			}

			return frag;
		}
	}
}
