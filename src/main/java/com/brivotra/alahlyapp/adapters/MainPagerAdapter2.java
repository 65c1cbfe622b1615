/*
 * Supplies the main pager's pages and tab titles: position 0 is AtThisDayFragment, 1 is
 * InfoPagerFragment with argument 4, and any later position is LegendsFragment.
 */
package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivotra.alahlyapp.fragments.AtThisDayFragment;
import com.brivotra.alahlyapp.fragments.InfoPagerFragment;
import com.brivotra.alahlyapp.fragments.LegendsFragment;

public class MainPagerAdapter2 extends FragmentPagerAdapter {

	private String[] titles;

	public MainPagerAdapter2(String[] titles,
			FragmentManager fm) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {

		if (position == 0)
			return new AtThisDayFragment();
		else if (position == 1)
			return InfoPagerFragment.newInstance(4);
		else
			return new LegendsFragment();
	}

	@Override
	public int getCount() {
		// Page count is the titles length, so three titles give these three pages and a fourth
		// would repeat LegendsFragment.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
