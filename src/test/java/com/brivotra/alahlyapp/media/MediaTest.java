/*
 * Drives the media screens under Robolectric against a stub server owned by AppHost. Each test
 * builds an activity or fragment, lets the host settle so loads can finish, then checks the texts
 * shown and the intent that the next tap starts. find and albumPage pick fragments out of a
 * fragment manager by an int argument. next checks the intent an activity fired and starts it
 * through the host. Some tests put a section into HomeActivity's static fragments array or set
 * BrivoTraApp.sponsorZone, so each sets that shared state before building its screen.
 */
package com.brivotra.alahlyapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.ImageActivity;
import com.brivotra.alahlyapp.activities.SponsorGallaryActivity;
import com.brivotra.alahlyapp.activities.VideosGalleryActivity;
import com.brivotra.alahlyapp.activities.WebViewActivity;
import com.brivotra.alahlyapp.activities.YouTubeActivity;
import com.brivotra.alahlyapp.adapters.SponsorSliderAdapter;
import com.brivotra.alahlyapp.data.MediaDetails;
import com.brivotra.alahlyapp.fragments.AlbumFragment;
import com.brivotra.alahlyapp.fragments.AlbumsFragment;
import com.brivotra.alahlyapp.fragments.ArticlesFragment2;
import com.brivotra.alahlyapp.fragments.ImagesVideosFragment;
import com.brivotra.alahlyapp.fragments.MagazinesFragment;
import com.brivotra.alahlyapp.fragments.NewsFragment2;
import com.brivotra.alahlyapp.fragments.SettingsFragment;
import com.brivotra.alahlyapp.fragments.SocialMediaFragment;
import com.brivotra.alahlyapp.fragments.SponsorGalleryFragment;
import com.brivotra.alahlyapp.fragments.VideoListFragment;
import com.brivotra.alahlyapp.util.ResponseParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import apphost.AppHost;

/** The media jobs against the stub server's seed-media.json (albums, videos, sponsor zone) and the web page. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Created anew before each test in setUp; tearDown stops its server after the test.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // frames come as the clock runs: the spinning progress views would otherwise keep the looper busy for ever
        ShadowChoreographer.setPaused(true);
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /** The one fragment of the type among the manager's fragments whose int argument has the value. */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type, String arg, int value) {
        // Only fragments held directly by the given manager are searched, so nested ones need
        // their parent's child manager, as albumPage does.
        for (Fragment fragment : fragments) {
            // A null arg matches the first fragment of the type whatever its arguments.
            // Bundle.getInt returns 0 for a missing key, so a value of 0 also matches a fragment
            // that lacks the key.
            if (type.isInstance(fragment) && (arg == null || fragment.getArguments().getInt(arg) == value)) {
                return type.cast(fragment);
            }
        }
        // The message lists every fragment searched, so a failed lookup shows what the manager
        // actually held.
        throw new AssertionError("no " + type.getSimpleName() + " " + arg + "=" + value + " in " + fragments);
    }

    /** An album tab (type 1 images, 0 videos) as the section's pager shows it, in a plain activity. */
    private AlbumsFragment albums(int type) throws Exception {
        // A bare FragmentActivity hosts the tab, so the album list is checked without the home
        // screen's section pager around it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlbumsFragment albums = AlbumsFragment.newInstance(type);
        // commitNow attaches the fragment at once, so its view and child pager exist before the
        // wait starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, albums).commitNow();
        // The wait lets the album request reach the stub server and the pages fill in before the
        // caller reads them.
        host.settle(1500);
        return albums;
    }

    private static AlbumFragment albumPage(AlbumsFragment albums, int page) {
        // Each album page is keyed by the index of its first album, three albums a page: page 0
        // has index 0, page 1 has index 3.
        return find(albums.getChildFragmentManager().getFragments(), AlbumFragment.class, "index", page * 3);
    }

    private Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        // getNextStartedActivity takes the oldest intent not yet taken, so calls must follow the
        // order the taps fired. The target class is asserted before the intent is started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return host.start(intent);
    }

    @Test
    public void sectionShowsTheServersAlbumsThreeToAPageWithArrows() throws Exception {
        // A new ImagesVideosFragment in the static slot means this test does not see a section
        // left by an earlier one.
        HomeActivity.fragments[3] = new ImagesVideosFragment();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            controller.get().showFragment(3, false);
            host.settle(2500);
            Fragment section = HomeActivity.fragments[3];
            assertEquals(1, ((ViewPager) section.getView().findViewById(R.id.articles_pager)).getCurrentItem());
            List<Fragment> tabs = section.getChildFragmentManager().getFragments();
            // Type 1 is the image album tab and type 0 the video tab, the same convention the
            // albums helper uses.
            AlbumsFragment images = find(tabs, AlbumsFragment.class, "type", 1);
            View view = images.getView();
            assertEquals(Arrays.asList("مباراة الترجي في رادس", "الجمعية العمومية للنادي", "قمة الدوري أمام الزمالك"),
                    AppHost.texts(albumPage(images, 0).getView()));
            // The left arrow is hidden on the first page and the right one on the last. Five image
            // albums at three a page give pages of 3 and 2, so page 1 is the last.
            View left = view.findViewById(R.id.arrow_left), right = view.findViewById(R.id.arrow_right);
            assertEquals(View.INVISIBLE, left.getVisibility());
            right.performClick();
            // The short wait lets the page change finish before the second page's texts are read.
            host.settle(300);
            assertEquals(Arrays.asList("احتفالات الدوري", "تدريبات الفريق الأول"), AppHost.texts(albumPage(images, 1).getView()));
            assertEquals(View.VISIBLE, left.getVisibility());
            assertEquals(View.INVISIBLE, right.getVisibility());
            AlbumsFragment videos = find(tabs, AlbumsFragment.class, "type", 0);
            assertEquals(Arrays.asList("ملخصات الدوري", "تصريحات ما بعد المباراة", "أهداف الموسم الماضي"),
                    AppHost.texts(albumPage(videos, 0).getView()));
        } finally {
            // The finally block tears the home activity down even when an assertion fails, so it
            // does not outlive the test.
            controller.pause().stop().destroy();
        }
    }

    /** The page the pager shows: the child at its scroll offset. */
    private static View shownPage(ViewPager pager) {
        // ViewPager keeps neighbouring pages laid out beside the current one, so the shown page is
        // found by matching its left edge to the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    @Test
    public void tappedImageAlbumOpensTheViewerAtItToSwipeOn() throws Exception {
        AlbumsFragment albums = albums(1);
        // item_2 is the second album on page 0, so the viewer must open at position 1 among all
        // five image albums.
        albumPage(albums, 0).getView().findViewById(R.id.item_2).performClick();
        Activity viewer = next(albums.getActivity(), ImageActivity.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // The viewer holds every image album, not only the three on the tapped page.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("الجمعية العمومية للنادي"), AppHost.texts(shownPage(pager)));
        // The jump is made without smooth scrolling, then the wait lets the layout catch up, so
        // shownPage finds the new page at the scroll offset.
        pager.setCurrentItem(2, false);
        host.settle(300);
        assertEquals(Arrays.asList("قمة الدوري أمام الزمالك"), AppHost.texts(shownPage(pager)));
    }

    /**
     * The album id travels as a string extra, next to the title that the gallery header shows.
     */
    private static Intent videoAlbum(String id, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), VideosGalleryActivity.class)
                .putExtra("album_id", id).putExtra("album_title", title);
    }

    @Test
    public void videoOpensItsYouTubePageAndShares() throws Exception {
        // Album 203 is the one whose first video the share and YouTube checks expect.
        Activity album = host.start(videoAlbum("203", "ملخصات الدوري"));
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.recyclerView);
        View first = grid.getChildAt(0);
        // Share is tapped before the row, so its intent is the first one taken and the YouTube
        // intent comes second.
        first.findViewById(R.id.share_imageView).performClick();
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("ملخص الأهلي وسموحة", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the watch link of video sum203d. The page then loads the embed link of
        // the same id, with the title passed as a URL parameter.
        assertEquals("https://www.youtube.com/watch?v=sum203d", share.getStringExtra(Intent.EXTRA_TEXT));
        first.performClick();
        Activity page = next(album, YouTubeActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.WebView_View)).getLastLoadedUrl();
        assertTrue(url, url.contains("URL=https://www.youtube.com/embed/sum203d&Title=ملخص الأهلي وسموحة"));
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("ملخص الأهلي وسموحة"));
    }

    @Test
    public void videoAlbumOpensFromItsAlbumPageWithItsVideos() throws Exception {
        AlbumsFragment albums = albums(0);
        // item_1 is the first video album on page 0; its title is checked in the gallery header
        // below.
        albumPage(albums, 0).getView().findViewById(R.id.item_1).performClick();
        Activity album = next(albums.getActivity(), VideosGalleryActivity.class);
        assertTrue(AppHost.texts(album.findViewById(R.id.RelativeLayout_Header)).contains("ملخصات الدوري"));
        assertEquals(Arrays.asList("ملخص الأهلي وسموحة", "ملخص الأهلي والمصري", "ملخص الأهلي والإسماعيلي",
                "ملخص الأهلي والزمالك"), AppHost.texts(album.findViewById(R.id.container_View)));
    }

    @Test
    public void recreatedVideoAlbumKeepsOneVideoList() throws Exception {
        Intent intent = videoAlbum("202", "تصريحات");
        ActivityController<VideosGalleryActivity> first = Robolectric.buildActivity(VideosGalleryActivity.class, intent).setup();
        Bundle state = new Bundle();
        // The first instance saves its state and is destroyed, and a second one is set up from
        // that Bundle. This restores the fragments the first instance had added.
        first.saveInstanceState(state).pause().stop().destroy();
        ActivityController<VideosGalleryActivity> controller = Robolectric.buildActivity(VideosGalleryActivity.class, intent).setup(state);
        host.settle(1000);
        // Counts across all of the activity's fragments: a restored list plus a newly added one
        // would give 2.
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof VideoListFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void sponsorPageOpensTheZonesVideosAndImages() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager slider = new ViewPager(activity);
        // The slider holds a single parsed zone with id 1 and stands alone in a plain activity, so
        // the tap reaches the adapter's own click handling.
        slider.setAdapter(new SponsorSliderAdapter(ResponseParser.parseAhlyPediaClubs("{\"ahlyPedia\":["
                + "{\"id\":1,\"title\":\"الدوري المصري\",\"image\":\"\",\"details\":\"\",\"BackImage\":\"\"}]}"),
                activity, false, false));
        activity.setContentView(slider);
        host.settle(300);
        // The tap records the zone in BrivoTraApp.sponsorZone; its id is checked before the
        // started gallery is opened.
        slider.getChildAt(0).performClick();
        assertEquals(1, BrivoTraApp.sponsorZone.getId());
        SponsorGallaryActivity zone = (SponsorGallaryActivity) next(activity, SponsorGallaryActivity.class);
        assertTrue(AppHost.texts(zone.findViewById(R.id.RelativeLayout_Header)).contains("الدوري المصري"));
        List<Fragment> tabs = zone.getSupportFragmentManager().getFragments();
        assertEquals(Arrays.asList("صورة التتويج الرسمية", "الدرع في متحف النادي"),
                AppHost.texts(find(tabs, SponsorGalleryFragment.class, null, 0).getView()));
        ListView videos = (ListView) find(tabs, VideoListFragment.class, null, 0).getView().findViewById(R.id.ListView_Magazines);
        assertEquals(2, videos.getAdapter().getCount());
        // an image without a link of its own opens in the image viewer
        RecyclerView grid = (RecyclerView) find(tabs, SponsorGalleryFragment.class, null, 0).getView().findViewById(R.id.recyclerView);
        // The second cell is grid position 1, and the image viewer must open on that same index.
        grid.getChildAt(1).performClick();
        ViewPager pager = (ViewPager) next(zone, ImageActivity.class).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "ar")
    public void anOfflineErrorThatComesAfterTheScreenClosedIsDropped() throws Exception {
        // The paused executor holds every AsyncTask's background work until runAll. The requests
        // can therefore only finish after the screen is gone.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types and the active network are cleared, so any connectivity check sees
        // the device offline.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setActiveNetworkInfo(null);
        // The shared zone is reset to an empty MediaDetails before the sponsor gallery is built.
        BrivoTraApp.sponsorZone = new MediaDetails();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // One of each list screen is added in a single transaction, so one teardown covers all
        // their offline paths.
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoListFragment.newInstance(false, 203))
                .add(android.R.id.content, SponsorGalleryFragment.newInstance(true))
                .add(android.R.id.content, new MagazinesFragment())
                .add(android.R.id.content, new NewsFragment2())
                .add(android.R.id.content, new SocialMediaFragment())
                .add(android.R.id.content, ArticlesFragment2.newInstance(1, 0)).commitNow();
        // The screen is destroyed before any queued request runs, so every result arrives after
        // its fragment has left.
        screen.pause().stop().destroy();
        requests.runAll();
        // Idling the main looper delivers the tasks' results. No toast after that means every
        // screen dropped its offline error.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void settingsCompanyLinkLoadsInTheAppsWebView() throws Exception {
        // A fresh SettingsFragment in slot 9 keeps this test free of a settings section left by
        // another.
        HomeActivity.fragments[9] = new SettingsFragment();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            controller.get().showFragment(9, false);
            host.settle(500);
            SettingsFragment settings = (SettingsFragment) HomeActivity.fragments[9];
            ListView list = (ListView) settings.getView().findViewById(R.id.ListView_Settings);
            // The adapter builds the last row directly, so the tap does not depend on the list
            // having laid that row out.
            settings.adapter.getView(settings.adapter.getCount() - 1, null, list).performClick();
            Activity web = next(controller.get(), WebViewActivity.class);
            assertEquals("http://www.studio.example/", shadowOf((WebView) web.findViewById(R.id.WebView_View)).getLastLoadedUrl());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
