/*
 * Provides tabbed fragment pages whose content depends on isSponsor: sponsor mode shows a video
 * list and the sponsor gallery, otherwise two AlbumsFragment pages with indexes 0 and 1. Page
 * titles and the page count both come from the titles array.
 */
package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivotra.alahlyapp.fragments.AlbumsFragment;
import com.brivotra.alahlyapp.fragments.SponsorGalleryFragment;
import com.brivotra.alahlyapp.fragments.VideoListFragment;

public class TitledPagerAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private boolean isSponsor;

	public TitledPagerAdapter(String[] titles, FragmentManager fm,
			boolean isSponsor) {
		super(fm);
		this.titles = titles;
		this.isSponsor = isSponsor;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			// In sponsor mode the flag, true here, is passed on to the video list along with index
			// 0.
			if (isSponsor)
				fragment = VideoListFragment.newInstance(isSponsor, 0);
			else
				fragment = AlbumsFragment.newInstance(0);
			break;
		case 1:
			if (isSponsor)
				fragment = SponsorGalleryFragment.newInstance(isSponsor);
			else
				fragment = AlbumsFragment.newInstance(1);
			break;
		default:
			break;
		}
		return fragment;
	}

	/**
	 * The count is the length of titles, so each title lines up with the page at the same index.
	 */
	@Override
	public int getCount() {
		return this.titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titles[position];
	}

}
