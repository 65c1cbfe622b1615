package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.fragments.NewsItemsFragment;

public class PlayerGroupPagerAdapter extends FragmentStatePagerAdapter {

	private MediaItem[] players;

	public PlayerGroupPagerAdapter(MediaItem[] players, FragmentManager fm) {
		super(fm);
		
		this.players = players;
	}

	@Override
	public Fragment getItem(int position) {
		// Each page gets its first player index, position times three.
		return NewsItemsFragment.newInstance(position * 3);
	}

	@Override
	public int getCount() {
		// Three players per page, rounded up, so 4 players give 2 pages and none give 0.
		return players.length == 0 ? 0 : (int) Math.ceil((double) players.length / 3d);
	}
}
