/*
 * Builds the home screen. It asks the host activity to show its chalkboard, adds one of two header
 * layouts, and sets up the search bar and the shared title. It then fills a vertical pager from
 * HomeAdapter. The host must be a HomeActivity that is also a BaseActivity, as both casts require.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.adapters.HomeAdapter;

import me.kaelaela.verticalviewpager.VerticalViewPager;

public class HomeFragment extends SearchBarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        VerticalViewPager verticalViewPager = (VerticalViewPager) view.findViewById(R.id.verticalViewPager);

        ((HomeActivity) getActivity()).showChalkboard();

        RelativeLayout header = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Header);
        LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When translucentDecor is false the smaller header layout is added; otherwise the full
        // header is used.
        if (!((BaseActivity) getActivity()).translucentDecor) {
            header.addView(inf.inflate(R.layout.header_small, header, false));
        } else {
            header.addView(inf.inflate(R.layout.header, header, false));
        }

        setupSearchBar(getResources().getString(R.string.item1), view);
        // The same title string is stored in the app-wide currentTitle field, so code reading that
        // field sees the home title.
        BrivoTraApp.currentTitle = getResources().getString(R.string.item1);

        HomeAdapter verticalViewPagerAdapter = new HomeAdapter(getChildFragmentManager());
        verticalViewPager.setAdapter(verticalViewPagerAdapter);
        // Overscroll effects are turned off at both ends of the vertical pager.
        verticalViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
