package com.brivotra.alahlyapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivotra.alahlyapp.fragments.ArticlesFragment2;
import com.brivotra.alahlyapp.fragments.MagazinesFragment;
import com.brivotra.alahlyapp.fragments.NewsFragment2;
import com.brivotra.alahlyapp.fragments.SocialMediaFragment;

/**
 * Tab pages of the article sections. type 0 (MakalatFragment): one ArticlesFragment2 of articles per
 * title, the flag being the position. type 1 (NewsFragment): 0 the magazine, 1 the social media
 * posts, 2 the club news. type 2 (OtherSportsFragment): one ArticlesFragment2 per sport, the flag
 * being the sport's id.
 */
public class NewsPagerAdapter extends FragmentPagerAdapter {

    private int type;
    private String[] titles;
    private String[] ids;

    public NewsPagerAdapter(int type, String[] titles, FragmentManager fm) {
        this(type, titles, null, fm);
    }

    public NewsPagerAdapter(int type, String[] titles, String[] ids, FragmentManager fm) {
        super(fm);
        this.type = type;
        this.titles = titles;
        this.ids = ids;
    }

    @Override
    public Fragment getItem(int position) {
        if (type == 1) {
            if (position == 0)
                return new MagazinesFragment();
            else if (position == 1)
                return new SocialMediaFragment();
            return new NewsFragment2();
        } else if (type == 2) {
            return ArticlesFragment2.newInstance(Integer.parseInt(ids[position]), 2);
        }
        return ArticlesFragment2.newInstance(position, 0);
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
