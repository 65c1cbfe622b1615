/*
 * Builds the news screen: a header variant chosen by translucentDecor, a search bar whose title
 * also becomes BrivoTraApp.currentTitle, and a ViewPager filled by NewsPagerAdapter from
 * articles_array and bound to a TabLayout. The pager opens on page 2, whose tab is selected again
 * after 100 ms. setupTabLayout picks fixed or scrollable tabs after layout, from the measured tab
 * widths and the display width given by getDisplayMetrics. The logo sends a HomeActivity host back
 * to fragment 0.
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

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.adapters.NewsPagerAdapter;
import com.brivotra.alahlyapp.util.ViewUtils;

public class NewsFragment extends SearchBarFragment {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * This default is overwritten in onCreateView before it is used.
	 */
	private String title = "الأخبار";

	public NewsFragment() {
	}

	/**
	 * Returns the real display size from API 17, including areas used by system bars, and
	 * getMetrics below that.
	 */
	public DisplayMetrics getDisplayMetrics() {
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getMetrics(outMetrics);
		} else {
			display.getRealMetrics(outMetrics);
		}
		return outMetrics;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_news, container,
				false);

		RelativeLayout header = (RelativeLayout) rootView.findViewById(R.id.RelativeLayout_Header);
		LayoutInflater headerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The host must be a BaseActivity; translucentDecor false picks the small header.
		if(!((BaseActivity) getActivity()).translucentDecor){
			header.addView(headerInflater.inflate(R.layout.header_matches_small, header, false));
		} else {
			header.addView(headerInflater.inflate(R.layout.header_matches, header, false));
		}

		title = getResources().getString(R.string.item3);

		setupSearchBar(title, rootView);
		BrivoTraApp.currentTitle = title;

		viewPager = (ViewPager) rootView.findViewById(R.id.articles_pager);
		tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

		viewPager.setAdapter(new NewsPagerAdapter(1,
						getResources().getStringArray(R.array.articles_array), getChildFragmentManager()));
		// Tabs come from the adapter's page titles, so this call follows setAdapter.
		tabLayout.setupWithViewPager(viewPager);

		// The pager starts on page 2, the news, and the delayed call below selects its tab.
		viewPager.setCurrentItem(2);

		// This only registers the listener; measuring waits for the next layout pass, which comes
		// after the typeface below is applied to the root.
		setupTabLayout(tabLayout, getDisplayMetrics());

        // getTabAt(2) needs the adapter to supply at least three tabs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(2).select();
            }
        }, 100);

		rootView.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity activity = getActivity();
				if(activity instanceof HomeActivity) {
					((HomeActivity) activity).showFragment(0, false);
				}
			}
		});

		ViewUtils.applyTypeface((ViewGroup) rootView, getActivity(), false);


		return rootView;
	}

	/**
	 * After layout, sums each tab view's measured width plus paddings and compares the total with
	 * the full display width. With widthPixels 1080, a total of 1080 keeps fixed, filling tabs and
	 * 1081 switches to scrollable ones. The listener removes itself on its first call, so the
	 * choice is made once per setup.
	 */
	public void setupTabLayout(final TabLayout tabLayout, final DisplayMetrics displayMetrics) {
		ViewTreeObserver vto = tabLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				int totalTextViewWidth = 0;

				for (int i = 0; i < tabLayout.getTabCount(); i++) {
					// Get the LinearLayout at i-th position
					LinearLayout mLinearLayout = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);

					int textViewWidth = mLinearLayout.getMeasuredWidth() + mLinearLayout.getPaddingLeft()
							+ mLinearLayout.getPaddingRight();

					totalTextViewWidth = totalTextViewWidth + textViewWidth;
					ViewUtils.applyTypeface(mLinearLayout, getActivity(), false);

				}

				if (totalTextViewWidth <= displayMetrics.widthPixels) {
					tabLayout.setTabMode(TabLayout.MODE_FIXED);
					tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
				} else {
					tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
					tabLayout.setSmoothScrollingEnabled(true);
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Full width and wrap-content height replace the params from the layout file.
				tabLayout.setLayoutParams(layoutParams);
			}
		});
	}
}
