/*
 * Splits a response list into pager pages of three. Each page is an AlbumFragment that receives
 * the index of its first item and the type.
 */
package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivotra.alahlyapp.fragments.AlbumFragment;
import com.brivotra.alahlyapp.data.ApiResponse;

import java.util.ArrayList;

public class GroupedPagerAdapter extends FragmentStatePagerAdapter
{
	private ArrayList<ApiResponse> items;
	private int type;

	public GroupedPagerAdapter(ArrayList<ApiResponse> items, FragmentManager fm, int type)
	{
		super(fm);
		this.items = items;
		this.type = type;
	}

	// Each page shows a group of three items
	@Override
	public Fragment getItem(int position)
	{
		// The page index times three gives the first item index. For example, page 2 starts at
		// item 6.
		return AlbumFragment.newInstance(position*3, type);
	}

	@Override
	public int getCount()
	{
		// Rounds up so that a partial last group still gets a page. For example, 7 items give
		// ceil(2.33) = 3 pages.
		return items.size() == 0 ? 0 : (int) Math.ceil(items.size() / 3.0);
	}
}
