/*
 * Robolectric tests that drive the home screen's news section and home page against the seeded
 * server, plus two adapters built directly on a bare activity. Each test gets a fresh AppHost in
 * setUp. setUp also pauses Choreographer frames and resets the static fragment slots, the media
 * cache and the auto-slide flag, so no state carries over between tests; tearDown takes the home
 * activity down and stops the host's server. open() builds HomeActivity, optionally moves to the
 * news section on a chosen tab, and child() and socialMedia() then pull the nested fragments out
 * for assertions. Several assertions count posts, pages and magazine rows, so they depend on the
 * seed data.
 */
package com.brivotra.alahlyapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.SocialItemInnerActivity;
import com.brivotra.alahlyapp.adapters.MagazineAdapter;
import com.brivotra.alahlyapp.adapters.SocialPagerAdapter;
import com.brivotra.alahlyapp.data.Account;
import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.fragments.HomeFragment;
import com.brivotra.alahlyapp.fragments.MagazinesFragment;
import com.brivotra.alahlyapp.fragments.NewsFragment;
import com.brivotra.alahlyapp.fragments.NewsItemsFragment;
import com.brivotra.alahlyapp.fragments.SocialMediaFragment;
import com.brivotra.alahlyapp.fragments.SocialNewsFragment;
import com.brivotra.alahlyapp.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;

/** The social feeds, the social item screen and the magazines, against stubs/server/seed-social.json. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * The tests tell the two feeds apart by where these captions appear, so each must stay unique
     * to its platform in the seed.
     */
    private static final String FB_NEWEST = "لاعبو الفريق يزورون مستشفى الأطفال";   // post 109
    private static final String TW_NEWEST = "هدف أول للأهلي في الدقيقة العاشرة";     // post 110
    /**
     * NEWS_SECTION indexes HomeActivity.fragments and is passed to showFragment; the other two are
     * tab positions in the news section's TabLayout, given to open().
     */
    private static final int NEWS_SECTION = 2, MAGAZINES_TAB = 0, SOCIAL_TAB = 1;

    private AppHost host;
    /**
     * Stays null in tests that only build a bare activity, which is why tearDown checks it.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own host, and tearDown stops that host's server.
        host = new AppHost();
        // Frames come only as the clock is moved on, so an animation can't keep setup()'s idle running.
        ShadowChoreographer.setPaused(true);
        // The sections are kept in a static array and the feed in a static cache: fresh ones per test.
        HomeActivity.fragments[0] = new HomeFragment();
        // Only slot 0 and the news slot are replaced, because these are the ones the tests read;
        // any other slot keeps the instance an earlier test left.
        HomeActivity.fragments[NEWS_SECTION] = new NewsFragment();
        // Cleared so that no test can pass on items cached by an earlier one; the home-feed test
        // checks that the cache holds ten items after loading.
        BrivoTraApp.mediaItems = null;
        AppSettings.socialAutoSlideReady = false;
    }

    @After
    public void tearDown() {
        if (home != null) {
            // Walks the lifecycle down in order. Every test that calls open() leaves the activity
            // resumed, including those that paused and restarted it along the way.
            home.pause().stop().destroy();
        }
        host.server.stop();
    }

    /** Starts the home screen, or its news section (as the side menu shows it) on the given tab. */
    private HomeActivity open(int newsTab) throws Exception {
        // setup() takes the activity through create, start, resume and visible in one call.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // A negative tab skips the news section and leaves the home section shown; the home-feed
        // test passes -1.
        if (newsTab >= 0) {
            home.get().showFragment(NEWS_SECTION, false);
            // Lets the section attach before its view and TabLayout are looked up on the next
            // line.
            host.settle(500);
            ((TabLayout) HomeActivity.fragments[NEWS_SECTION].getView().findViewById(R.id.tab_layout)).getTabAt(newsTab).select();
        }
        // A longer settle than above, so the chosen tab's content can load before the test
        // asserts.
        host.settle(3000);
        return home.get();
    }

    /**
     * Returns the first child fragment of the wanted class and searches one level only, so deeper
     * fragments are reached by chaining calls. A missing fragment fails the test with the class
     * and parent named, instead of returning null and throwing later.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    /**
     * Fails through child() unless the news section is open on the social tab.
     */
    private static SocialMediaFragment socialMedia() {
        return child(HomeActivity.fragments[NEWS_SECTION], SocialMediaFragment.class);
    }

    @Test
    public void facebookAndTwitterTabsListAndSlideTheirOwnFeed() throws Exception {
        open(SOCIAL_TAB);
        View view = socialMedia().getView();
        View facebook = view.findViewById(R.id.LinearLayout_facebook_ArticlesList);
        View twitter = view.findViewById(R.id.LinearLayout_twitter_ArticlesList);
        ViewPager pager = (ViewPager) view.findViewById(R.id.articles_pager);

        // Facebook is selected first: its five posts below, its newest four in the pager.
        assertEquals(View.VISIBLE, facebook.getVisibility());
        assertEquals(View.GONE, twitter.getVisibility());
        // Counts child views of the list container, so each rendered post is one child: five for
        // Facebook here, four for Twitter below.
        assertEquals(5, ((ViewGroup) facebook).getChildCount());
        assertTrue(AppHost.texts(facebook).contains(FB_NEWEST));
        assertFalse(AppHost.texts(facebook).contains(TW_NEWEST));
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(AppHost.texts(pager).contains(FB_NEWEST));

        // The second selector switches to Twitter; the settle gives the visibility change and the
        // pager refill time to happen before the checks.
        view.findViewById(R.id.TextView_SelectionAhly2).performClick();
        host.settle(200);
        assertEquals(View.VISIBLE, twitter.getVisibility());
        assertEquals(View.GONE, facebook.getVisibility());
        assertEquals(4, ((ViewGroup) twitter).getChildCount());
        assertTrue(AppHost.texts(twitter).contains("تويتر"));
        assertTrue(AppHost.texts(pager).contains(TW_NEWEST));
        assertFalse(AppHost.texts(pager).contains(FB_NEWEST));

        // The pager advances every 5 s, also after the screen was stopped and started again.
        home.pause().stop();
        home.start().resume();
        // Read after the restart, so the check below measures one advance from wherever the
        // earlier ticks left the pager.
        int page = pager.getCurrentItem();
        // 6000 ms is past one 5 s interval and short of two, so exactly one step is expected: page
        // p becomes p + 1.
        host.settle(6000);
        assertEquals(page + 1, pager.getCurrentItem());
    }

    @Test
    public void pagerAdapterTakesALongerListThanItStartedWith() throws Exception {
        // A bare activity with no home screen, so this test touches neither the static sections
        // nor the server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialPagerAdapter adapter = new SocialPagerAdapter(posts(1), activity);
        // Created with one post and then given three. Position 2 exists only in the new list:
        // posts(3) are captioned post 0, post 1 and post 2, so the page must read "post 2".
        adapter.setArticles(posts(3));
        ViewPager pager = new ViewPager(activity);
        // The cast selects PagerAdapter's View-taking overload of instantiateItem; the page
        // returned is searched for its caption.
        View page = (View) adapter.instantiateItem((View) pager, 2);
        assertTrue(AppHost.texts(page).contains("post 2"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void aMagazineCellWithoutAnImageDropsThePreviousIssuesPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Account> issues = new ArrayList<Account>();
        // Two issues: the first has an image URL on the host's server, the second an empty
        // thumbnail.
        for (String image : new String[]{host.server.baseUrl() + "/images/magazine12.png", ""}) {
            Account issue = new Account();
            issue.thumbnail = image;
            issue.setTitle("مجلة النادي");
            issues.add(issue);
        }
        MagazineAdapter adapter = new MagazineAdapter(issues, activity, false);
        // One holder is created and bound twice, as a recycled cell would be, so whatever the
        // first bind loaded is still on it when the second bind runs.
        MagazineAdapter.MagazineViewHolder cell = adapter.createMagazineView(new FrameLayout(activity), 0);
        adapter.bindItem(cell, 0);
        // Gives the first issue's image time to load before the rebind; otherwise the null check
        // below could pass only because nothing had loaded yet.
        host.settle(2000);
        adapter.bindItem(cell, 1);
        host.settle(2000);
        // Null means the second bind cleared the picture instead of keeping issue 12's image on
        // the reused cell.
        assertEquals(null, cell.image.getDrawable());
    }

    /**
     * Builds count posts captioned post 0 through post count-1, all of type Twitter, each with an
     * empty image URL and a comment count of "0".
     */
    private static ArrayList<MediaItem> posts(int count) {
        ArrayList<MediaItem> posts = new ArrayList<MediaItem>();
        for (int i = 0; i < count; i++) {
            MediaItem post = new MediaItem();
            post.setCaption("post " + i);
            post.setType("Twitter");
            post.setImageUrl("");
            post.setCommentCount("0");
            posts.add(post);
        }
        return posts;
    }

    @Test
    public void homeSocialNewsPagesTheMixedFeedAndRestsWhileStopped() throws Exception {
        // -1 keeps the home section, whose SocialNewsFragment holds the mixed feed.
        open(-1);
        SocialNewsFragment social = child(HomeActivity.fragments[0], SocialNewsFragment.class);
        ViewPager pager = (ViewPager) social.getView().findViewById(R.id.viewPager);

        // Ten posts of every platform, three a page, newest first.
        assertEquals(10, BrivoTraApp.mediaItems.length);
        // Ten items at three a page give 4 pages: 3, 3, 3 and 1.
        assertEquals(4, pager.getAdapter().getCount());
        List<String> first = AppHost.texts(child(social, NewsItemsFragment.class).getView());
        // The messages print the collected texts, so a failure shows what the first page held.
        assertTrue(first.toString(), first.contains(TW_NEWEST) && first.contains(FB_NEWEST));
        assertTrue(first.toString(), first.contains("تويتر") && first.contains("فيسبوك"));

        // The first tick only arms the auto-advance; the next one, 15 s later, turns the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, pager.getCurrentItem());
        home.pause().stop();
        // Forty-five seconds while stopped spans three 15 s periods; the page is still 1, so
        // paging stops while the screen is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(1, pager.getCurrentItem());
        home.start().resume();
        // After resuming, one 15 s period moves exactly one page, to 2, so no ticks piled up while
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void socialItemScreenShowsThePostSharesItAndOpensItsLink() throws Exception {
        HomeActivity activity = open(SOCIAL_TAB);
        ((ViewGroup) socialMedia().getView().findViewById(R.id.LinearLayout_facebook_ArticlesList))
                .getChildAt(0).performClick();
        // Robolectric records the started intent without launching it, so the test starts the item
        // screen itself through host.start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialItemInnerActivity.class.getName(), next.getComponent().getClassName());

        Activity item = host.start(next);
        // Reads texts from the whole window, so the caption, the section label and the date line
        // are all found.
        List<String> texts = AppHost.texts(item.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(FB_NEWEST) && texts.contains("الأخبار"));
        // At least one text must have the shape dd/dd/yyyy, a space and more.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d\\d/\\d\\d/\\d{4} .*")));

        item.findViewById(R.id.ImageView_Share).performClick();
        Intent share = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share and "more" carry the same post link: one as EXTRA_TEXT of ACTION_SEND, the other
        // as the data of ACTION_VIEW.
        assertEquals("https://www.facebook.com/exampleclub/posts/109", share.getStringExtra(Intent.EXTRA_TEXT));

        item.findViewById(R.id.TextView_MoreArticle).performClick();
        Intent more = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://www.facebook.com/exampleclub/posts/109", more.getDataString());
    }

    @Test
    public void magazinesAreGroupedByYearNewestFirstAndATapOpensTheIssue() throws Exception {
        HomeActivity activity = open(MAGAZINES_TAB);
        MagazinesFragment magazines = child(HomeActivity.fragments[NEWS_SECTION], MagazinesFragment.class);
        ListView list = (ListView) magazines.getView().findViewById(R.id.ListView_Magazines);
        ListAdapter adapter = list.getAdapter();

        // 2016 (its latest issue, large), then 2015 and 2014, each a heading and a grid.
        assertEquals(6, adapter.getCount());
        // A null convertView makes getView build a fresh row on each call.
        View latest = adapter.getView(1, null, list);
        assertEquals("[مجلة النادي - العدد 14]", AppHost.texts(latest).toString());
        assertEquals("[2015]", AppHost.texts(adapter.getView(2, null, list)).toString());
        assertEquals("[2014]", AppHost.texts(adapter.getView(4, null, list)).toString());

        latest.performClick();
        // A tap starts an intent whose data is the issue's image URL on the host's server.
        assertEquals(host.server.baseUrl() + "/images/magazine14.png",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The row is neither attached nor measured, so the test creates and binds a grid cell
        // itself instead of reading laid-out children.
        RecyclerView grid = (RecyclerView) adapter.getView(3, null, list).findViewById(R.id.recyclerView);
        RecyclerView.Adapter cells = grid.getAdapter();
        // 2015 holds two issues, and cell 0 is issue 12.
        assertEquals(2, cells.getItemCount());
        RecyclerView.ViewHolder cell = cells.createViewHolder(grid, 0);
        cells.bindViewHolder(cell, 0);
        assertEquals("[مجلة النادي - العدد 12]", AppHost.texts(cell.itemView).toString());
        cell.itemView.performClick();
        assertEquals(host.server.baseUrl() + "/images/magazine12.png",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
