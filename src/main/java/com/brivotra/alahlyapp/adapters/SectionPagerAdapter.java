/*
 * Gives one LegendDetailFragment page per LegendInfo entry and passes flags marking the first and
 * last positions. Page titles come from each entry's title field.
 */
package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivotra.alahlyapp.data.LegendInfo;
import com.brivotra.alahlyapp.fragments.LegendDetailFragment;

import java.util.ArrayList;

public class SectionPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<LegendInfo> sections;

	public SectionPagerAdapter(ArrayList<LegendInfo> sections, FragmentManager fm) {
		super(fm);
		this.sections = sections;
	}

	@Override
	public Fragment getItem(int position) {

		// With a single entry, position 0 gets both flags set to true.
		boolean last = (position == (sections.size() - 1));

		boolean first = (position == 0);
		return LegendDetailFragment.newInstance(sections.get(position), first,
				last);
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return sections.get(position).title;
	}
}
