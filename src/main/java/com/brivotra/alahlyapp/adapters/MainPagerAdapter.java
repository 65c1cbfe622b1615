/*
 * Supplies the home-screen pages by position; the page count and page titles come from the titles
 * array. With exactly three titles the pages are scores, league table and calendar. With any other
 * count a first page is added in front: a live-match page or an upcoming-match page, chosen from
 * BrivoTraApp.liveMatch's timestamp. Choosing the live page also sets the shared static
 * BrivoTraApp.liveMatchTab from pendingLiveMatchTab and uses up the pending value. Both private
 * time checks compare calendar fields one by one rather than millisecond values.
 */
package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.fragments.LeagueTableFragment;
import com.brivotra.alahlyapp.fragments.LiveMatchFragment;
import com.brivotra.alahlyapp.fragments.MatchScoreFragment;
import com.brivotra.alahlyapp.fragments.MatchesCalendarFragment;
import com.brivotra.alahlyapp.fragments.UpcomingMatchFragment;

import java.util.Calendar;
import java.util.Date;

public class MainPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Its length decides both getCount and which set of pages getItem builds.
	 */
	private String[] titles;
	
	

	public MainPagerAdapter(String[] titles, FragmentManager fm) {
		super(fm);
		this.titles = titles;
	}
	
	/**
	 * Compares year, month, day, hour, minute and second in turn and ignores milliseconds, so it
	 * is true only once now is past the time by at least a whole second. Example: time
	 * 20:00:00.500 with now 20:00:00.900 gives false, and now 20:00:01.000 gives true. Both
	 * calendars use the default time zone.
	 */
	private boolean isAfterTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(millis));
		if (now.get(Calendar.YEAR) > time.get(Calendar.YEAR)) {
			return true;
		} else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (now.get(Calendar.MONTH) > time.get(Calendar.MONTH)) {
				return true;
			} else if (now.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
				if (now.get(Calendar.DAY_OF_MONTH) > time
						.get(Calendar.DAY_OF_MONTH)) {
					return true;
				} else if (now.get(Calendar.DAY_OF_MONTH) == time
						.get(Calendar.DAY_OF_MONTH)) {
					if (now.get(Calendar.HOUR_OF_DAY) > time
							.get(Calendar.HOUR_OF_DAY)) {
						return true;
					} else if (now.get(Calendar.HOUR_OF_DAY) == time
							.get(Calendar.HOUR_OF_DAY)) {
						if (now.get(Calendar.MINUTE) > time.get(Calendar.MINUTE)) {
							return true;
						} else if (now.get(Calendar.MINUTE) == time.get(Calendar.MINUTE)) {
							if (now.get(Calendar.SECOND) > time.get(Calendar.SECOND)) {
								return true;
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	// true once 105 minutes have passed since the given time
	private boolean isAfterWindow(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(millis));
		// Calendar.add carries over into hours, days and years, so a 23:00 kickoff is compared
		// against 00:45 on the next day.
		time.add(Calendar.MINUTE, 105);
		if (now.get(Calendar.YEAR) > time.get(Calendar.YEAR)) {
			return true;
		} else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (now.get(Calendar.MONTH) > time.get(Calendar.MONTH)) {
				return true;
			} else if (now.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
				if (now.get(Calendar.DAY_OF_MONTH) > time
						.get(Calendar.DAY_OF_MONTH)) {
					return true;
				} else if (now.get(Calendar.DAY_OF_MONTH) == time
						.get(Calendar.DAY_OF_MONTH)) {
					if (now.get(Calendar.HOUR_OF_DAY) > time
							.get(Calendar.HOUR_OF_DAY)) {
						return true;
					} else if (now.get(Calendar.HOUR_OF_DAY) == time
							.get(Calendar.HOUR_OF_DAY)) {
						if (now.get(Calendar.MINUTE) > time.get(Calendar.MINUTE)) {
							return true;
						} else if (now.get(Calendar.MINUTE) == time.get(Calendar.MINUTE)) {
							if (now.get(Calendar.SECOND) > time.get(Calendar.SECOND)) {
								return true;
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * FragmentPagerAdapter calls this only when it has no fragment for the position yet. The
	 * live/upcoming choice is therefore made at that moment and is not revisited while that
	 * fragment is kept.
	 */
	@Override
	public Fragment getItem(int position) {
		// Exactly three titles means there is no live or upcoming page, and the other pages move
		// down one position.
		if (titles.length == 3) {
			switch (position) {
			case 0:
				return new MatchScoreFragment();
			case 1: // Table
				return new LeagueTableFragment();
			case 2:// Next Matches
				return new MatchesCalendarFragment();
			}
		} else {
			switch (position) {
			case 0:
				// The live page is built only from just after kickoff until 105 minutes later.
				// Before or after that window the upcoming page is built.
				if (isAfterTime(BrivoTraApp.liveMatch.getTimestamp())
						&& !isAfterWindow(BrivoTraApp.liveMatch.getTimestamp())) {
					// If pendingLiveMatchTab equals -5 the live page gets tab 2. Any other value
					// is copied once and then reset to -5, so it applies to a single page
					// creation.
					if (BrivoTraApp.pendingLiveMatchTab == -5) {
						BrivoTraApp.liveMatchTab = 2;
					} else {
						BrivoTraApp.liveMatchTab = BrivoTraApp.pendingLiveMatchTab;
						BrivoTraApp.pendingLiveMatchTab = -5;
					}
					return new LiveMatchFragment();
				} else {
					return new UpcomingMatchFragment();
				}
			case 1:
				return new MatchScoreFragment();
			case 2: // Table
				return new LeagueTableFragment();
			case 3:// Next Matches
				return new MatchesCalendarFragment();
			}
		}
		// Returned for any position the switch does not cover.
		return null;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
