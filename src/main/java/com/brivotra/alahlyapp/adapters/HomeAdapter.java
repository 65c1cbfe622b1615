package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivotra.alahlyapp.fragments.HomeNewsFragment;
import com.brivotra.alahlyapp.fragments.SocialNewsFragment;

/**
 * The sections of the home screen's vertical pager: the top news, then the social media posts.
 */
public class HomeAdapter extends FragmentPagerAdapter {

    public HomeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return new HomeNewsFragment();
        return new SocialNewsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
