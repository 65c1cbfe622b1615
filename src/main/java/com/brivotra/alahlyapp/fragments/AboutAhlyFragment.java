/*
 * Builds a tabbed profile screen with a header, a search bar and a ViewPager bound to a TabLayout.
 * After the first layout pass, adjustTabWidths adds up the tab widths and compares the total with
 * the screen width from getScreenMetrics to choose fixed or scrollable tabs. The pager starts on
 * page 3, and the same tab is selected again after a short delay.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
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

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.adapters.TitledPagerAdapter2;
import com.brivotra.alahlyapp.util.ViewUtils;

/**
 * Fragment to display al ahly club's profile
 */
public class AboutAhlyFragment extends SearchBarFragment {

	private ViewPager pager;

	private TabLayout tabLayout;

	/**
	 * Returns the display size in pixels. From API 17 it uses getRealMetrics, which counts area
	 * covered by system bars; older versions fall back to getMetrics.
	 */
	public DisplayMetrics getScreenMetrics() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
			display.getMetrics(metrics);
		}else{
			display.getRealMetrics(metrics);
		}
		return metrics;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_aboutahly, container, false);

		RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Header);
		LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast requires a BaseActivity host, and its translucentDecor flag chooses between the
		// header_matches and header_matches_small layouts.
		if(!((BaseActivity)getActivity()).translucentDecor) {
			View headerView = inflater2.inflate(R.layout.header_matches_small, headerLayout, false);
			headerLayout.addView(headerView);
		}
		else {
			View headerView = inflater2.inflate(R.layout.header_matches, headerLayout, false);
			headerLayout.addView(headerView);
		}
		setupSearchBar(getResources().getString(R.string.item2), view);

		tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

		pager = (ViewPager) view.findViewById(R.id.articles_pager);
		String[] titles = getResources().getStringArray(R.array.about_brivotra_array);

		TitledPagerAdapter2 adapter = new TitledPagerAdapter2(titles, getChildFragmentManager());

		pager.setAdapter(adapter);
		// Index 3 must exist in about_brivotra_array, because both the pager and the delayed tab
		// selection target it.
		pager.setCurrentItem(3);

		tabLayout.setupWithViewPager(pager);
		adjustTabWidths(tabLayout, getScreenMetrics());

		// This runs on the main thread 100 ms later, after setupWithViewPager has built the tabs,
		// so the highlighted tab matches the pager's page.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tabLayout.getTabAt(3).select();
			}
		}, 100);

		ViewUtils.applyTypeface(view, getActivity(), false);

		//setting onclick listeners
		view.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity activity = getActivity();
				if(activity instanceof HomeActivity)
					((HomeActivity)activity).showFragment(0, false);
			}
		});

		return view;
	}

	public void adjustTabWidths(final TabLayout tabs, final DisplayMetrics metrics) {
		tabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes this run only once; the mode and layout
				// changes below cause more layout passes.
				tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int tabWidthA = 0;

				for(int i=0; i < tabs.getTabCount(); i++){
					// Child 0 of the TabLayout is its tab strip. For each tab view, its measured
					// width plus its left and right padding is added to the total; for example,
					// three 300 px tabs with 20 px padding on each side give 1020.
					int tabWidth = ((LinearLayout)((LinearLayout)tabs.getChildAt(0)).getChildAt(i)).getMeasuredWidth();
					tabWidthA += tabWidth + ((LinearLayout)((LinearLayout)tabs.getChildAt(0)).getChildAt(i)).getPaddingLeft() + ((LinearLayout)((LinearLayout)tabs.getChildAt(0)).getChildAt(i)).getPaddingRight();
					ViewUtils.applyTypeface(((LinearLayout) ((LinearLayout) tabs.getChildAt(0)).getChildAt(i)), getActivity(), false);
				}

				// A total of 1020 on a 1080 px screen fits, so the tabs are fixed and stretched to
				// fill the width; a larger total makes the strip scrollable.
				if(tabWidthA <= metrics.widthPixels){
					tabs.setTabMode(TabLayout.MODE_FIXED);
					tabs.setTabGravity(TabLayout.GRAVITY_FILL);
				} else {
					tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
				}

				tabs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				tabs.scrollTo(tabWidthA, 0);
				tabs.smoothScrollTo(tabWidthA, 0);
			}
		});
	}
}
