/*
 * Builds the images-and-videos section screen: a header layout picked by the host activity's
 * translucentDecor flag, a search bar titled with the section name, and a tab strip bound to a
 * pager with one titled page per entry of a string array. The title is also stored in
 * BrivoTraApp.currentTitle. After the first layout pass, fitTabsToScreen sums the measured tab
 * widths and puts the strip into fixed, filling mode when they fit the screen width, or scrollable
 * mode otherwise.
 */
package com.brivotra.alahlyapp.fragments;

import android.app.Activity;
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

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.adapters.TitledPagerAdapter;
import com.brivotra.alahlyapp.util.ViewUtils;

public class ImagesVideosFragment extends SearchBarFragment {
    private ViewPager articlesPager;
    private String sectionTitle;

    /**
     * From API 17 (JELLY_BEAN_MR1) on, getRealMetrics gives the full display size including system
     * bars; earlier versions only have getMetrics, which leaves out such decoration.
     */
    public DisplayMetrics getScreenMetrics(){
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(displayMetrics);
        } else {
            display.getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_imagesandvideos, container, false);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Header);
        LayoutInflater minflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The host must be a BaseActivity. The small header is used when its decor is not
        // translucent.
        if(!((BaseActivity)getActivity()).translucentDecor) {
            layout.addView(minflater.inflate(R.layout.header_matches_small, layout, false));
        }else{
            layout.addView(minflater.inflate(R.layout.header_matches, layout, false));
        }

        sectionTitle = getResources().getString(R.string.item4);

        setupSearchBar(sectionTitle, view);
        BrivoTraApp.currentTitle = sectionTitle;

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        articlesPager = (ViewPager) view.findViewById(R.id.articles_pager);

        // The tab titles, and so the page count, come from the images_videos_array resource.
        TitledPagerAdapter adapter = new TitledPagerAdapter(getResources().getStringArray(R.array.images_videos_array), getChildFragmentManager(),false);
        articlesPager.setAdapter(adapter);

        // Set before setupWithViewPager, which selects the tab matching the pager's current item,
        // so the screen opens on the second tab.
        articlesPager.setCurrentItem(1);

        tabLayout.setupWithViewPager(articlesPager);

        fitTabsToScreen(tabLayout, getScreenMetrics());

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(),false);

        // Only a HomeActivity host reacts, by showing its fragment 0; with any other host the tap
        // does nothing.
        view.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).showFragment(0, false);
                }
            }
        });

        return view;
    }

    public void fitTabsToScreen(final TabLayout tabLayout, DisplayMetrics displayMetrics) {
        // Tab widths are only measured after layout, so the fit is decided in a global layout
        // callback rather than right away.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the fit runs once per call.
                        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int width = 0;

                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            // TabLayout's first child is taken to be the strip that holds one
                            // LinearLayout per tab.
                            LinearLayout root = (LinearLayout) tabLayout.getChildAt(0);
                            LinearLayout tab = (LinearLayout) root.getChildAt(i);
                            // Example: three tabs measuring 300 px each with 20 px padding on both
                            // sides add up to 1020 px, which gives fixed mode on a 1080 px wide
                            // screen and scrollable mode on a 720 px one.
                            width += tab.getMeasuredWidth() + tab.getPaddingLeft() + tab.getPaddingRight();

                            ViewUtils.applyTypeface(tab, getActivity(),false);
                        }

                        if (width <= displayMetrics.widthPixels) {
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                        } else {
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        }

                        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Both calls aim at the total tab width, moving the strip toward its far
                        // end.
                        tabLayout.scrollTo(width, 0);
                        tabLayout.smoothScrollTo(width, 0);
                    }
                });
    }
}
