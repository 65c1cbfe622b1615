package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.fragments.NewsItemsFragment;

public class PlayerGroupPagerAdapter extends FragmentStatePagerAdapter {

	private MediaItem[] posts;

	public PlayerGroupPagerAdapter(MediaItem[] posts, FragmentManager fm) {
		super(fm);
		
		this.posts = posts;
	}

	@Override
	public Fragment getItem(int position) {
		// Each page gets its first post index, position times three.
		return NewsItemsFragment.newInstance(position * 3);
	}

	@Override
	public int getCount() {
		// Three posts per page, rounded up, so 4 posts give 2 pages and none give 0.
		return posts.length == 0 ? 0 : (int) Math.ceil((double) posts.length / 3d);
	}
}
