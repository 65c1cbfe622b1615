/*
 * Splits the articles into pages of three, each a NewsListFragment that receives only its first
 * article index.
 */
package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.fragments.NewsListFragment;

public class ItemGroupPagerAdapter extends FragmentStatePagerAdapter {

	private NewsArticle[] items;

	public ItemGroupPagerAdapter(NewsArticle[] items, FragmentManager fm) {
		super(fm);
		this.items = items;
	}

	@Override
	public Fragment getItem(int position) {
		// Page 2 gets index 6, the first of articles 6 to 8.
		return NewsListFragment.newInstance(position * 3);
	}

	@Override
	public int getCount() {
		// Rounds up, so 7 articles give 3 pages.
		return items.length == 0 ? 0 : (int) Math.ceil((double) items.length / 3d);
	}
}
