/*
 * Feeds a titled pager in which page 2 is a history screen and every other page is an info list
 * built for its own position index. The page count and the tab labels both come from the titles
 * array.
 */
package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivotra.alahlyapp.fragments.HistoryFragment;
import com.brivotra.alahlyapp.fragments.InfoListFragment;

public class TitledPagerAdapter2 extends FragmentPagerAdapter {

    private String[] titles;

    public TitledPagerAdapter2(String[] titles, FragmentManager fm) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, four titles give info lists at positions 0, 1 and 3, and history at
        // position 2.
        if (position == 2)
            return new HistoryFragment();
        else
            return InfoListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // The titles array needs at least three entries for the history page to appear.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
