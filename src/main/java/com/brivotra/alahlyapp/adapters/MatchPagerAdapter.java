/*
 * Supplies two fragment pages for one match: the prediction page at position 0 and the details
 * page at position 1. Both receive the same match object under the key "match", read from a static
 * field of BrivoTraApp at the moment getItem runs, either the live match or the selected one
 * depending on the constructor flag.
 */
package com.brivotra.alahlyapp.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.fragments.MatchDetailsFragment;
import com.brivotra.alahlyapp.fragments.PredictResultFragment;

public class MatchPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Set once at construction; each page built later by getItem reads whichever static match this
	 * flag selects at that time.
	 */
	boolean useLiveMatch;

	public MatchPagerAdapter(FragmentManager fm, boolean useLiveMatch) {
		super(fm);
		this.useLiveMatch = useLiveMatch;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			PredictResultFragment predictFragment = new PredictResultFragment();
			fragment = predictFragment;
			Bundle bundle0 = new Bundle();
			if (useLiveMatch) {
				bundle0.putSerializable(
						"match", BrivoTraApp.liveMatch);
			} else {
				bundle0.putSerializable(
						"match", BrivoTraApp.selectedMatch);
			}
			predictFragment.setArguments(bundle0);
			break;
		case 1:
			MatchDetailsFragment detailsFragment = new MatchDetailsFragment();
			fragment = detailsFragment;
			Bundle bundle1 = new Bundle();
			if (useLiveMatch) {
				bundle1.putSerializable(
						"match", BrivoTraApp.liveMatch);
			} else {
				bundle1.putSerializable(
						"match", BrivoTraApp.selectedMatch);
			}
			detailsFragment.setArguments(bundle1);
			break;
		// getCount returns 2, so only positions 0 and 1 are requested; any other position yields
		// null.
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
