package com.brivotra.alahlyapp.matches;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apphost.AppHost;
import apphost.CalendarProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotRun {
    @Test
    public void shots() throws Exception {
        HomeActivity.fragments[0] = new Fragment();
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY);
        AppHost host = new AppHost();
        HomeActivity home = (HomeActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.showFragment(4, false);
        host.settle(3000);
        ViewPager pager = (ViewPager) home.findViewById(R.id.matcher_pager);
        String[] names = {"live", "scores", "table", "calendar"};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            host.settle(2500);
            AppHost.screenshot(home, "/tmp/mvn-matches/shots/" + names[i] + ".png");
        }
        for (String id : new String[]{"605", "603"}) {
            for (FeedItemHolder h : new FeedItemHolder[]{new FeedItemHolder(id)}) {
                for (com.brivotra.alahlyapp.data.FeedItem m : BrivoTraApp.matches) {
                    if (m.getSourceUrl().equals(id)) BrivoTraApp.selectedMatch = m;
                }
            }
            Class<?> type = id.equals("605") ? com.brivotra.alahlyapp.activities.MatchInnerBeforeActivity.class : com.brivotra.alahlyapp.activities.MatchInnerAfterActivity.class;
            Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("selectedItem", id.equals("605") ? 1 : 0));
            host.settle(2500);
            AppHost.screenshot(a, "/tmp/mvn-matches/shots/inner" + id + ".png");
        }
        host.server.stop();
    }

    static class FeedItemHolder { FeedItemHolder(String s) {} }
}
