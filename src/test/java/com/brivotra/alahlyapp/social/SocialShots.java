package com.brivotra.alahlyapp.social;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import apphost.AppHost;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialShots {
    @Test
    public void shots() throws Exception {
        AppHost host = new AppHost();
        ShadowChoreographer.setPaused(true);
        BrivoTraApp.mediaItems = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        host.settle(3000);
        ((ViewPager) home.findViewById(R.id.verticalViewPager)).setCurrentItem(1, false);
        host.settle(1000);
        AppHost.screenshot(home, "/tmp/social-shots/home-social.png");
        home.showFragment(2, false);
        host.settle(800);
        TabLayout tabs = (TabLayout) HomeActivity.fragments[2].getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        host.settle(3000);
        AppHost.screenshot(home, "/tmp/social-shots/facebook.png");
        HomeActivity.fragments[2].getView().findViewById(R.id.TextView_SelectionAhly2).performClick();
        host.settle(1000);
        AppHost.screenshot(home, "/tmp/social-shots/twitter.png");
        ViewGroup list = (ViewGroup) HomeActivity.fragments[2].getView().findViewById(R.id.LinearLayout_twitter_ArticlesList);
        list.getChildAt(0).performClick();
        Activity item = host.start(shadowOf(home).getNextStartedActivity());
        host.settle(1500);
        AppHost.screenshot(item, "/tmp/social-shots/item.png");
        tabs.getTabAt(0).select();
        host.settle(3000);
        AppHost.screenshot(home, "/tmp/social-shots/magazines.png");
        host.server.stop();
    }
}
