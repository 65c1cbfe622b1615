/*
 * A section screen that reuses the SearchBarFragment title and search bar. It adds a header chosen
 * by the activity's translucentDecor flag, and a tab strip bound to a pager of article lists
 * titled from makalat_array. After the first layout pass, fitTabsToScreen sums the tab widths and
 * picks fixed or scrollable tabs against the screen width from getScreenMetrics. Tapping the logo
 * asks HomeActivity to show fragment 0.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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

public class MakalatFragment extends SearchBarFragment {

    /**
     * The item9 string, set in onCreateView and also stored in BrivoTraApp.currentTitle.
     */
    private String title;
    private ViewPager pager;

    /**
     * Gets the dimensions of the screen
     *
     * @return display metrics of the screen
     */
    public DisplayMetrics getScreenMetrics() {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics exists only from API 17. Below that, getMetrics is used, which can report
        // a smaller area because it excludes system decorations.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(dm);
        } else {
            display.getRealMetrics(dm);
        }
        return dm;
    }

    public MakalatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_makalat, container, false);

        RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Header);
        LayoutInflater headerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The small header is used unless the activity uses translucent decor. Each header is
        // inflated against headerLayout for its layout params, but not attached, so addView
        // attaches it exactly once.
        if (!((BaseActivity) getActivity()).translucentDecor) {
            headerLayout.addView(headerInflater.inflate(R.layout.header_matches_small, headerLayout, false));
        } else {
            headerLayout.addView(headerInflater.inflate(R.layout.header_matches, headerLayout, false));
        }

        // Update title and tell global data that you have changed section
        title = getResources().getString(R.string.item9);
        // This must run on the inflated view, because setupSearchBar looks up the title, search
        // and menu views inside it.
        setupSearchBar(title, view);
        BrivoTraApp.currentTitle = title;

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        pager = (ViewPager) view.findViewById(R.id.articles_pager);

        // There is one page per entry of makalat_array. The child fragment manager owns the pages
        // because they are nested inside this fragment.
        NewsPagerAdapter adapter = new NewsPagerAdapter(0, getResources().getStringArray(R.array.makalat_array),
                getChildFragmentManager());
        pager.setAdapter(adapter);
        // The pager opens on the second page. ViewPager clamps the index if the array has fewer
        // entries.
        pager.setCurrentItem(1);

        // Creates one tab per adapter page and keeps tab selection and pager position in sync.
        tabLayout.setupWithViewPager(pager);

        // The metrics are captured now, but the comparison runs later, in the layout listener.
        fitTabsToScreen(tabLayout, getScreenMetrics());

        view.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Outside HomeActivity, a logo tap does nothing.
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).showFragment(0, false);
                }
            }
        });

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);
        return view;
    }

    /**
     * Makes the tabs fixed when they all fit the width of the screen, scrollable otherwise
     *
     * @param tabLayout The layout holding the tabs.
     * @param metrics   The metrics of the screen.
     */
    public void fitTabsToScreen(final TabLayout tabLayout, final DisplayMetrics metrics) {
        // The listener waits for a layout pass so that the tab views have measured widths to sum.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener is removed on its first call so the check runs once.
                        // Otherwise the setLayoutParams below would trigger another layout and
                        // rerun it.
                        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int totalWidth = 0;

                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            // This assumes the TabLayout's first child is a LinearLayout strip
                            // holding one LinearLayout per tab. The casts throw if that layout
                            // differs.
                            LinearLayout vg = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
                            // Example: three tabs 300 px wide with 20 px padding on each side give
                            // 3 * 340 = 1020, which fits a 1080 px screen.
                            totalWidth += vg.getMeasuredWidth() + vg.getPaddingLeft() + vg.getPaddingRight();

                            // The width was read before the typeface is applied here, so the sum
                            // reflects the tabs as first measured.
                            ViewUtils.applyTypeface(vg, getActivity(), false);
                        }

                        // Equal widths count as fitting. Fixed mode with fill gravity then
                        // stretches the tabs across the full width.
                        if (totalWidth <= metrics.widthPixels) {
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                        } else {
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        }

                        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Both calls target the total tab width. A horizontal scroll view clamps
                        // that to its furthest scroll position, so a scrollable strip ends at its
                        // far end.
                        tabLayout.scrollTo(totalWidth, 0);
                        tabLayout.smoothScrollTo(totalWidth, 0);
                    }
                });
    }
}
