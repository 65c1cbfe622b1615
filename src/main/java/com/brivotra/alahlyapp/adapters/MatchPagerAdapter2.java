/*
 * Builds a fixed three-tab match screen: minute-by-minute, goals, and details. Each tab fragment
 * gets a "match" argument. The constructor flag decides whether that argument comes from the
 * static live match or from the static selected match in BrivoTraApp.
 */
package com.brivotra.alahlyapp.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.fragments.LiveGoalsFragment;
import com.brivotra.alahlyapp.fragments.MatchDetailsFragment;
import com.brivotra.alahlyapp.fragments.MinuteByMinuteFragment;

public class MatchPagerAdapter2 extends FragmentPagerAdapter {

    /**
     * True selects BrivoTraApp.liveMatch; false selects BrivoTraApp.selectedMatch.
     */
    boolean useLiveMatch;

    public MatchPagerAdapter2(FragmentManager fm, boolean useLiveMatch) {
        super(fm);
        this.useLiveMatch = useLiveMatch;
    }

    /**
     * Each position creates its fragment and attaches a Bundle whose "match" value is read from
     * the static field at that moment.
     */
    @Override
    public Fragment getItem(int position) {
        // A position outside 0–2 leaves this null and returns it.
        Fragment fragment = null;
        Bundle bundle;
        switch (position) {
            case 0:
                fragment = new MinuteByMinuteFragment();

                bundle = new Bundle();
                // FragmentPagerAdapter calls getItem only when the fragment manager lacks that
                // page, so a page already created keeps the match it was given.
                if (useLiveMatch)
                    bundle.putSerializable("match", BrivoTraApp.liveMatch);
                else
                    bundle.putSerializable("match", BrivoTraApp.selectedMatch);
                fragment.setArguments(bundle);
                break;

            case 1:
                fragment = new LiveGoalsFragment();

                bundle = new Bundle();
                if (useLiveMatch)
                    bundle.putSerializable("match", BrivoTraApp.liveMatch);
                else
                    bundle.putSerializable("match", BrivoTraApp.selectedMatch);
                fragment.setArguments(bundle);
                break;

            case 2:
                fragment = new MatchDetailsFragment();

                bundle = new Bundle();
                if (useLiveMatch)
                    bundle.putSerializable("match", BrivoTraApp.liveMatch);
                else
                    bundle.putSerializable("match", BrivoTraApp.selectedMatch);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Matches the three switch cases in getItem.
        return 3;
    }
}
