package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v4.app.w;

import com.brivotra.alahlyapp.fragments.AtThisDayFragment;
import com.brivotra.alahlyapp.fragments.InfoPagerFragment;
import com.brivotra.alahlyapp.fragments.LegendsFragment;

/**
 * Position 0 and 1 get their own fragments. Every higher position gets a new LegendsFragment.
 */
public class MainPagerAdapter2 extends w {

	private String[] titles;

	public MainPagerAdapter2(String[] titles,
			t fm) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment a(int position) {

		if (position == 0)
			return new AtThisDayFragment();
		else if (position == 1)
			return InfoPagerFragment.newInstance(4);
		else
			return new LegendsFragment();
	}

	@Override
	public int b() {
		// Page count is the titles length alone.
		return titles.length;
	}

	@Override
	public CharSequence c(int position) {
		return titles[position];
	}
}
