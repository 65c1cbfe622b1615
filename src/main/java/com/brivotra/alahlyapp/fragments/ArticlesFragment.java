/*
 * Builds a tabbed screen: the layout gets one of two header variants, a search bar and the
 * app-wide title, then a ViewPager filled by MainPagerAdapter2 from a string array is bound to a
 * scrollable, centered TabLayout. The start page depends on BrivoTraApp.showArticlesFirst, and the
 * logo sends a HomeActivity host back to fragment 0.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.adapters.MainPagerAdapter2;
import com.brivotra.alahlyapp.util.ViewUtils;

public class ArticlesFragment extends SearchBarFragment {
	private TabLayout tabLayout;
	private ViewPager viewPager;

	public ArticlesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_moshg3een, container,
				false);

		RelativeLayout header = (RelativeLayout) rootView.findViewById(R.id.RelativeLayout_Header);
		LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The host must be a BaseActivity or this cast throws; the small header is used when
		// translucentDecor is false.
		if(!((BaseActivity) getActivity()).translucentDecor){
			header.addView(inflater2.inflate(R.layout.header_matches_small, header, false));
		} else {
			header.addView(inflater2.inflate(R.layout.header_matches, header, false));
		}

		setupSearchBar(getResources().getString(R.string.item7), rootView);
		BrivoTraApp.currentTitle = getResources().getString(R.string.item7);

		tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
		viewPager = (ViewPager) rootView.findViewById(R.id.articles_pager);
		String[] stringArray = getResources().getStringArray(
				R.array.moshag3een_array);
		viewPager.setAdapter(new MainPagerAdapter2(stringArray, getChildFragmentManager()));

        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

		// The pager moves at once, and the same tab is selected again 100 ms later through a
		// Handler; index 2 needs the adapter to supply at least three tabs.
		if(BrivoTraApp.showArticlesFirst) {
            viewPager.setCurrentItem(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(1).select();
                }
            }, 100);
        }
        else {
            viewPager.setCurrentItem(2);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(2).select();
                }
            }, 100);
        }

		rootView.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity activity = getActivity();
				if(activity instanceof HomeActivity) {
					((HomeActivity) activity).showFragment(0, false);
				}
			}
		});

		// Applied last so the typeface also reaches the header views added above.
		ViewUtils.applyTypeface((ViewGroup) rootView, getActivity(), false);

		return rootView;
	}
}
