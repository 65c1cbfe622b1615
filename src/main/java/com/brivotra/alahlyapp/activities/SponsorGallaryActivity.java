/*
 * Shows the sponsor gallery held in BrivoTraApp.sponsorZone as a tabbed pager whose tab titles
 * come from a string-array resource. onCreate builds the header, title and pager, then links the
 * tabs to the pager. setupTabScrolling waits for the first layout pass. It then sums the tab
 * widths and compares the total with the full screen width from getScreenMetrics to choose fixed
 * or scrollable tabs. Both logo and back simply finish the activity.
 */
package com.brivotra.alahlyapp.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.TitledPagerAdapter;
import com.brivotra.alahlyapp.data.MediaDetails;
import com.brivotra.alahlyapp.util.ViewUtils;

public class SponsorGallaryActivity extends BaseActivity {

    private MediaDetails gallery;

	private ViewPager pager;

    private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sponsors_gallery);

		RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Header);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// No translucent decor means the smaller gallery header.
		if(!translucentDecor) {

			headerLayout.addView(inflater.inflate(R.layout.header_gallery_inner_small, headerLayout, false));
		}
		else{

			headerLayout.addView(inflater.inflate(R.layout.header_gallery_inner, headerLayout, false));
		}

		findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SponsorGallaryActivity.this.finish();
			}
		});

        // Static selection that must be set before launch; a null here throws on getTitle.
        gallery = BrivoTraApp.sponsorZone;

        ((TextView)findViewById(R.id.TextView_Title)).setText(gallery.getTitle());

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SponsorGallaryActivity.this.finish();
			}
		});

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        pager = (ViewPager) findViewById(R.id.articles_pager);

		String[] titleArray = getResources().getStringArray(R.array.images_videos_array);

		TitledPagerAdapter titledPagerAdapter =
				new TitledPagerAdapter(titleArray, super.getSupportFragmentManager(), true);

        pager.setAdapter(titledPagerAdapter);

        // Opens on the second page (index 1) rather than the first.
        pager.setCurrentItem(1);

        // Must follow setAdapter, since the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(pager);

        setupTabScrolling(tabLayout, getScreenMetrics());

        ViewUtils.applyTypeface((ViewGroup)getWindow().getDecorView(), this, false);
   	}

    public void setupTabScrolling(final TabLayout tabs, final DisplayMetrics screenMetrics) {

        // Tab widths are zero until measured, so the work is deferred to the first global layout
        // callback.
        ViewTreeObserver vto = tabs.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Removed first so the body runs once; its own tab-mode and layout-param changes
                // would otherwise trigger further layout callbacks and repeat it.
                tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int totalTabWidth = 0;

                for (int i = 0; i < tabs.getTabCount(); i++) {

                    // Relies on the TabLayout's first child being a LinearLayout strip with one
                    // LinearLayout per tab; any other structure fails the cast.
                    LinearLayout childAt = (LinearLayout)((LinearLayout)tabs.getChildAt(0)).getChildAt(i);

                    // Example: three tabs each measured at 300 px with 24 px padding per side give
                    // 348 each, 1044 in total. That total fits a 1080 px wide screen, so the tabs
                    // are fixed and fill; on a 1000 px screen they scroll.
                    int tabWidth = childAt.getMeasuredWidth() + childAt.getPaddingLeft() + childAt.getPaddingRight();

                    ViewUtils.applyTypeface(childAt, SponsorGallaryActivity.this, false);

                    totalTabWidth += tabWidth;
                }

                // Fixed mode with fill gravity stretches tabs that fit across the full width.
                if (totalTabWidth <= screenMetrics.widthPixels) {

                    tabs.setTabMode(TabLayout.MODE_FIXED);

                    tabs.setTabGravity(TabLayout.GRAVITY_FILL);

                }
                else {

                    tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
                }

                tabs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // The offset is clamped to the scroll range, so in scrollable mode the strip ends
                // at its rightmost tab. In fixed mode there is no range and nothing moves.
                tabs.scrollTo(totalTabWidth, 0);

                tabs.smoothScrollTo(totalTabWidth, 0);
            }
        });
    }

    public DisplayMetrics getScreenMetrics() {

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // getRealMetrics exists only from API 17; older devices get getMetrics, which leaves out
        // system decoration such as the navigation bar, so widthPixels can be smaller there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            display.getMetrics(displayMetrics);
        }
        else {

            display.getRealMetrics(displayMetrics);
        }

        return displayMetrics;
    }
}
