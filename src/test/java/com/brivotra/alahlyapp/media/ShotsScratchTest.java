package com.brivotra.alahlyapp.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.SponsorGallaryActivity;
import com.brivotra.alahlyapp.activities.VideosGalleryActivity;
import com.brivotra.alahlyapp.fragments.ImagesVideosFragment;
import com.brivotra.alahlyapp.util.ResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotsScratchTest {
    @Test
    public void shots() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppHost host = new AppHost();
        HomeActivity.fragments[3] = new ImagesVideosFragment();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showFragment(3, false);
        host.settle(3000);
        AppHost.screenshot(home, "/tmp/media-shots/1-section-images.png");
        ((ViewPager) HomeActivity.fragments[3].getView().findViewById(R.id.articles_pager)).setCurrentItem(0);
        host.settle(1500);
        AppHost.screenshot(home, "/tmp/media-shots/1-section-videos.png");
        Activity album = host.start(new Intent(RuntimeEnvironment.getApplication(), VideosGalleryActivity.class)
                .putExtra("album_id", "203").putExtra("album_title", "ملخصات الدوري"));
        host.settle(1500);
        AppHost.screenshot(album, "/tmp/media-shots/3-video-album.png");
        BrivoTraApp.sponsorZone = ResponseParser.parseAhlyPediaClubs("{\"ahlyPedia\":[{\"id\":1,\"title\":\"الدوري المصري\",\"image\":\"\",\"details\":\"\",\"BackImage\":\"\"}]}").get(0);
        Activity zone = host.start(new Intent(RuntimeEnvironment.getApplication(), SponsorGallaryActivity.class));
        host.settle(2000);
        AppHost.screenshot(zone, "/tmp/media-shots/5-zone-images.png");
        ((ViewPager) zone.findViewById(R.id.articles_pager)).setCurrentItem(0);
        host.settle(1500);
        AppHost.screenshot(zone, "/tmp/media-shots/5-zone-videos.png");
        BrivoTraApp.images = BrivoTraApp.albums;
        BrivoTraApp.currentImage = 1;
        Activity viewer = host.start(new Intent(RuntimeEnvironment.getApplication(), com.brivotra.alahlyapp.activities.ImageActivity.class));
        host.settle(1500);
        AppHost.screenshot(viewer, "/tmp/media-shots/2-viewer.png");
        host.server.stop();
    }
}
