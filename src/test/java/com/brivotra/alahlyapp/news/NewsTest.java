/*
 * Drives the news, articles and other-sports sections of HomeActivity under Robolectric against
 * the stub server, checking what they show and what a tap starts. The sections sit in
 * HomeActivity's static fragments array, and the caches on BrivoTraApp and the auto-slide flags on
 * AppSettings are static too. setUp therefore replaces or clears all of these before each test.
 * open builds the home activity, switches to a section and waits for loading. child, rowWith and
 * next find a child fragment by argument, a row by its text, and the intent an activity started.
 * Likes need a user, which logIn stores in UserPrefs before the tap.
 */
package com.brivotra.alahlyapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.ArticleInnerActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.SearchResultsActivity;
import com.brivotra.alahlyapp.fragments.ArticlesFragment2;
import com.brivotra.alahlyapp.fragments.HomeFragment;
import com.brivotra.alahlyapp.fragments.HomeNewsFragment;
import com.brivotra.alahlyapp.fragments.MakalatFragment;
import com.brivotra.alahlyapp.fragments.NewsFragment;
import com.brivotra.alahlyapp.fragments.NewsFragment2;
import com.brivotra.alahlyapp.fragments.NewsListFragment;
import com.brivotra.alahlyapp.fragments.OtherSportsFragment;
import com.brivotra.alahlyapp.util.AppSettings;
import com.brivotra.alahlyapp.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import apphost.AppHost;

/** The news jobs against stubs/server/seed.json (news) and seed-news.json (articles, other sports). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar")
public class NewsTest {
    private static final String N12 = "الأهلي يفوز على الزمالك في قمة الدوري";    // top news (flag 1), newest
    private static final String N10 = "عودة المصابين إلى التدريبات الجماعية";      // flag 2: latest, not top
    private static final String A106 = "قراءة فنية في مباراة القمة";                // newest of the latest articles (flag 1), 14 likes
    private static final String A103 = "لماذا نحب الأهلي؟";                         // newest of the fans' articles (flag 0)
    /**
     * Indexes into HomeActivity.fragments, the same numbers that are passed to showFragment.
     */
    private static final int NEWS = 2, MAKALAT = 7, OTHER_SPORTS = 8;

    private AppHost host;
    /**
     * Set by open or by a test that builds its own home activity; tearDown destroys it only when a
     * test set it.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Frames only as the clock moves: spinners and slides must not run the clock on while the
        // looper idles, which would fire the home screen's 15 s auto-slide again and again.
        ShadowChoreographer.setPaused(true);
        // The sections sit in a static array and the top news in a static cache: fresh ones per test.
        HomeActivity.fragments[0] = new HomeFragment();
        HomeActivity.fragments[NEWS] = new NewsFragment();
        HomeActivity.fragments[MAKALAT] = new MakalatFragment();
        HomeActivity.fragments[OTHER_SPORTS] = new OtherSportsFragment();
        BrivoTraApp.newsArticles = null;
        BrivoTraApp.mediaItems = null;
        // Cleared so that assertions on selectedArticle see only what this test's taps or links
        // set.
        BrivoTraApp.selectedArticle = null;
        // Both flags are reset along with the caches, since like them they are static and would
        // carry over from an earlier test.
        AppSettings.newsAutoSlideReady = false;
        AppSettings.socialAutoSlideReady = false;
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        host.server.stop();
    }

    private HomeActivity open(int section) throws Exception {
        // setup brings the activity up with the home section; only the other sections are switched
        // to.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        if (section != 0) {
            home.get().showFragment(section, false);
        }
        // The wait covers the section's requests, which the tests then read without waiting again.
        host.settle(3000);
        return home.get();
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type, String arg, int value) {
        // Only the parent's own child manager is searched, so nested fragments are reached by
        // calling child twice, as the home news rows are.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            // With arg set, Bundle.getInt returns 0 for a missing key, so value 0 also matches a
            // fragment without that argument.
            if (type.isInstance(fragment) && (arg == null || fragment.getArguments().getInt(arg) == value)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    /** The child of the group (a list row, a slider page) that shows the text. */
    private static View rowWith(View group, String text) {
        // The search runs over each direct child's whole subtree; the first child holding the text
        // wins, even if a later row holds it too.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            if (AppHost.texts(((ViewGroup) group).getChildAt(i)).contains(text)) {
                return ((ViewGroup) group).getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + AppHost.texts(group));
    }

    private static Intent next(Activity activity, Class<?> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A null type skips the target check, for intents such as share that name no component
        // class.
        if (type != null) {
            assertEquals(type.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    private static void logIn(String userId) {
        Context context = RuntimeEnvironment.getApplication();
        // The user id is stored before the logged-in mark; the like tests call this between taps
        // to switch users.
        UserPrefs.setUserId(userId, context);
        UserPrefs.setLoggedIn(context);
    }

    @Test
    public void homeNewsPagesTheTopNewsThreeAPageAndATapOpensTheArticle() throws Exception {
        HomeActivity activity = open(0);
        HomeNewsFragment news = child(HomeActivity.fragments[0], HomeNewsFragment.class, null, 0);
        View view = news.getView();
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);

        // The eight top news (flag 1) of the seed, three a page.
        assertEquals(8, BrivoTraApp.newsArticles.length);
        // Eight top news at three a page give three pages, holding 3, 3 and 2 items.
        assertEquals(3, pager.getAdapter().getCount());
        // Each page is keyed by the index of its first news item: 0, 3 and 6.
        List<String> first = AppHost.texts(child(news, NewsListFragment.class, "index", 0).getView());
        assertTrue(first.toString(), first.contains(N12) && !first.contains(N10));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.arrow_left).getVisibility());

        // The first tick only arms the auto-slide; the next one, 15 s later, turns the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, pager.getCurrentItem());
        // The right arrow moves from page 1 to page 2, the last page, which hides the right arrow
        // and shows the left one.
        view.findViewById(R.id.arrow_right).performClick();
        host.settle(500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.arrow_right).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.arrow_left).getVisibility());

        // The first row of a page is the marked one: a tap on its title opens it.
        View last = child(news, NewsListFragment.class, "index", 6).getView();
        // Page 2 starts at news 6, so the tap on its first title must open newsArticles[6] as type
        // 1.
        last.findViewById(R.id.TextView_Title1).performClick();
        assertEquals(1, next(activity, ArticleInnerActivity.class).getIntExtra("type", -1));
        assertEquals(BrivoTraApp.newsArticles[6], BrivoTraApp.selectedArticle);
    }

    /**
     * Joins the three marks' visibilities into one string, so a single comparison covers all of
     * them.
     */
    private static String marks(View row) {
        return row.findViewById(R.id.selected1).getVisibility() + " " + row.findViewById(R.id.selected2).getVisibility()
                + " " + row.findViewById(R.id.selected3).getVisibility();
    }

    @Test
    public void homeNewsRestsWhileStoppedAndALikeKeepsTheMarkedRow() throws Exception {
        open(0);
        HomeNewsFragment news = child(HomeActivity.fragments[0], HomeNewsFragment.class, null, 0);
        ViewPager pager = (ViewPager) news.getView().findViewById(R.id.viewPager);
        // While stopped, 30 s of idle time, two slide intervals, must leave the pager on page 0.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, pager.getCurrentItem());
        // After resuming, one 15 s interval turns the page, as it does just after opening.
        home.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, pager.getCurrentItem());

        logIn("u1");
        // Row index 3 is the first row of page 1, the page now shown.
        View row = child(news, NewsListFragment.class, "index", 3).getView();
        String marked = marks(row);
        // A like on the marked row must leave all three selection marks as they were.
        row.findViewById(R.id.ImageView_Like1).performClick();
        assertEquals(marked, marks(row));
    }

    @Test
    public void newsSectionOpensOnTheNewsTabWithTopAndLatestNews() throws Exception {
        HomeActivity activity = open(NEWS);
        View section = HomeActivity.fragments[NEWS].getView();
        TabLayout tabs = (TabLayout) section.findViewById(R.id.tab_layout);
        // The news section opens on pager item 2, and the tab layout's selection follows it.
        assertEquals(2, ((ViewPager) section.findViewById(R.id.articles_pager)).getCurrentItem());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("الأخبار", tabs.getTabAt(2).getText().toString());

        View view = child(HomeActivity.fragments[NEWS], NewsFragment2.class, null, 0).getView();
        View list = view.findViewById(R.id.LinearLayout_ArticlesList);
        TextView top = (TextView) view.findViewById(R.id.TextView_SelectionAhly1);
        TextView latest = (TextView) view.findViewById(R.id.TextView_SelectionAhly2);
        assertEquals("أهم الأخبار", top.getText().toString());
        // The top news tab lists the eight flag-1 items and leaves out the flag-2 item N10.
        assertEquals(8, ((ViewGroup) list).getChildCount());
        assertFalse(AppHost.texts(list).contains(N10));

        // The latest tab: every category, newest first, ten of them.
        latest.performClick();
        assertEquals(10, ((ViewGroup) list).getChildCount());
        assertTrue(AppHost.texts(list).contains(N10));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ImageView_SelectionAhly2).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ImageView_SelectionAhly1).getVisibility());
        // Back on top news the list holds eight rows again, so switching tabs replaces the rows
        // rather than appending to them.
        top.performClick();
        assertEquals(8, ((ViewGroup) list).getChildCount());

        rowWith(list, N12).performClick();
        assertEquals(1, next(activity, ArticleInnerActivity.class).getIntExtra("type", -1));
        // N12 is news 12 in the seed, opened as type 1.
        assertEquals(12, BrivoTraApp.selectedArticle.getId());
    }

    @Test
    public void articleScreenShowsTheArticleThatADeepLinkNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Id and type arrive as string extras, as a deep link carries them; type 1 names a news
        // item.
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("Id", "11").putExtra("type", "1")).setup();
        host.settle(2000);
        // The activity forwards to the article screen on its own after the wait, so the intent is
        // read without any tap.
        Intent article = next(home.get(), ArticleInnerActivity.class);
        assertEquals(11, BrivoTraApp.selectedArticle.getId());

        // The forwarded intent is started to check the article screen's title, body, author line
        // and like count.
        List<String> texts = AppHost.texts(host.start(article).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("تدريبات قوية استعدادا لمباراة الأسبوع"));
        assertTrue(texts.toString(), texts.contains("تدريبات قوية استعدادا لمباراة الأسبوع. تفاصيل الخبر كما نشرها المركز الإعلامي للنادي."));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(" - محرر الموقع")));
        assertTrue(texts.toString(), texts.contains("13 إعجاب"));

        // An article's link (type 2) opens the article, as an article.
        home.get().handleIntent(new Intent().putExtra("Id", "102").putExtra("type", "2"));
        host.settle(1000);
        // handleIntent runs on the live activity. A type 2 link comes out as an article screen
        // intent with type 0.
        assertEquals(0, next(home.get(), ArticleInnerActivity.class).getIntExtra("type", -1));
        assertEquals("ذكرياتي في المدرجات", BrivoTraApp.selectedArticle.getTitle());
    }

    @Test
    public void aLikeCountsOncePerUserAndAGuestIsAskedToLogIn() throws Exception {
        open(MAKALAT);
        View pager = child(HomeActivity.fragments[MAKALAT], ArticlesFragment2.class, "flag", 1).getView()
                .findViewById(R.id.articles_pager);
        // A guest's tap shows a dialog instead of sending a like; it is dismissed so it does not
        // linger over the later taps.
        rowWith(pager, A106).findViewById(R.id.ImageView_Like).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("يجب تسجيل الدخول أولا",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        logIn("u1");
        String[] expected = {"15 إعجاب", "14 إعجاب", "15 إعجاب"};   // liked, taken back, liked
        // Each tap by the same user toggles the like: 14 becomes 15, then 14, then 15 again.
        for (String count : expected) {
            rowWith(pager, A106).findViewById(R.id.ImageView_Like).performClick();
            host.settle(1000);
            assertTrue(AppHost.texts(rowWith(pager, A106)).toString(), AppHost.texts(rowWith(pager, A106)).contains(count));
        }
        logIn("u2");
        // A second user adds a like of their own: 15 becomes 16.
        rowWith(pager, A106).findViewById(R.id.ImageView_Like).performClick();
        host.settle(1000);
        assertTrue(AppHost.texts(rowWith(pager, A106)).contains("16 إعجاب"));

        // The server keeps them: the section opened again shows both likes.
        HomeActivity.fragments[MAKALAT] = new MakalatFragment();
        // A new MakalatFragment makes the section load again from the server instead of reusing
        // its rows.
        home.get().showFragment(MAKALAT, false);
        host.settle(2000);
        View list = child(HomeActivity.fragments[MAKALAT], ArticlesFragment2.class, "flag", 1).getView()
                .findViewById(R.id.LinearLayout_ArticlesList);
        assertTrue(AppHost.texts(rowWith(list, A106)).contains("16 إعجاب"));

        // A home news item: its heart fills and its count goes up at once.
        home.get().showFragment(0, false);
        host.settle(2000);
        View row = child(child(HomeActivity.fragments[0], HomeNewsFragment.class, null, 0), NewsListFragment.class,
                "index", 0).getView();
        // Home news item 0 goes up by one to 11 after the tap, and the cached article is marked
        // liked.
        row.findViewById(R.id.ImageView_Like1).performClick();
        host.settle(1000);
        assertEquals("11 إعجاب", ((TextView) row.findViewById(R.id.comment1)).getText().toString());
        assertTrue(BrivoTraApp.newsArticles[0].isLiked());
    }

    @Test
    public void shareSendsTheItemsTitleAndLink() throws Exception {
        HomeActivity activity = open(0);
        View row = child(child(HomeActivity.fragments[0], HomeNewsFragment.class, null, 0), NewsListFragment.class,
                "index", 0).getView();
        row.findViewById(R.id.ImageView_Share1).performClick();
        // The share intent names no component, so no target class is checked.
        Intent share = next(activity, null);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(N12, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://club.example/news/12", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchListsTheMatchingNewsAndSaysWhenNothingMatches() throws Exception {
        HomeActivity activity = open(0);
        SearchView box = (SearchView) HomeActivity.fragments[0].getView().findViewById(R.id.SearchView_search);
        // Submitting the query starts the search screen with the query as an extra.
        box.setQuery("الأهلي", true);
        Intent search = next(activity, SearchResultsActivity.class);
        assertEquals("الأهلي", search.getStringExtra("query"));

        Activity results = host.start(search);
        ListView list = (ListView) results.findViewById(R.id.ListView_AhlyPedia);
        // A header, then the three news whose title holds the word (top or not); then the media's.
        assertEquals("الأخبار", AppHost.texts(list.getAdapter().getView(0, null, list)).get(0));
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(N12, AppHost.texts(first).get(0));
        // Row 3 is the third matching news item, after the header and the first two matches.
        assertEquals("الأهلي يتعاقد مع مهاجم جديد", AppHost.texts(list.getAdapter().getView(3, null, list)).get(0));
        // A fifth row, if any, must be a media header, since the media results come after the
        // news.
        assertTrue(list.getAdapter().getCount() == 4
                || AppHost.texts(list.getAdapter().getView(4, null, list)).get(0).matches("الصور|الفيديوهات"));
        assertEquals(View.GONE, results.findViewById(R.id.TextView_NoResults).getVisibility());
        first.performClick();
        assertEquals(1, next(results, ArticleInnerActivity.class).getIntExtra("type", -1));
        assertEquals(12, BrivoTraApp.selectedArticle.getId());

        // A query that matches nothing leaves the adapter empty and shows the no-results text
        // instead.
        Activity none = host.start(new Intent(results, SearchResultsActivity.class).putExtra("query", "كلمة لا توجد"));
        assertEquals(0, ((ListView) none.findViewById(R.id.ListView_AhlyPedia)).getAdapter().getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.TextView_NoResults).getVisibility());
    }

    @Test
    public void makalatShowsTheLatestArticlesAndTheFansArticlesWithTheAddButton() throws Exception {
        open(MAKALAT);
        View section = HomeActivity.fragments[MAKALAT].getView();
        TabLayout tabs = (TabLayout) section.findViewById(R.id.tab_layout);
        assertEquals("مقالات الجماهير", tabs.getTabAt(0).getText().toString());
        // The section opens on pager item 1, the latest articles, while tab 0 is the fans' tab.
        assertEquals(1, ((ViewPager) section.findViewById(R.id.articles_pager)).getCurrentItem());

        View latest = child(HomeActivity.fragments[MAKALAT], ArticlesFragment2.class, "flag", 1).getView();
        List<String> texts = AppHost.texts(latest.findViewById(R.id.LinearLayout_ArticlesList));
        // The latest list (flag 1) shows A106 with its author line and leaves out the fans'
        // article A103.
        assertTrue(texts.toString(), texts.contains(A106) && texts.contains("الناقد الرياضي") && !texts.contains(A103));
        // The add button is hidden here and shown only on the fans' tab.
        assertEquals(View.GONE, latest.findViewById(R.id.add_article).getVisibility());

        View fans = child(HomeActivity.fragments[MAKALAT], ArticlesFragment2.class, "flag", 0).getView();
        assertEquals(3, ((ViewGroup) fans.findViewById(R.id.LinearLayout_ArticlesList)).getChildCount());
        assertTrue(AppHost.texts(fans.findViewById(R.id.articles_pager)).contains(A103));
        assertEquals(View.VISIBLE, fans.findViewById(R.id.add_article).getVisibility());
    }

    @Test
    public void otherSportsHaveATabPerSportWithThatSportsNews() throws Exception {
        open(OTHER_SPORTS);
        View section = HomeActivity.fragments[OTHER_SPORTS].getView();
        TabLayout tabs = (TabLayout) section.findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) section.findViewById(R.id.othersports_pager);
        assertEquals(3, tabs.getTabCount());
        // The server's first sport is the last tab, the one it opens on.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("كرة السلة", tabs.getTabAt(2).getText().toString());

        // child returns the first page with flag 1; the assertions show it is the basketball page
        // and not the handball one.
        View basketball = child(HomeActivity.fragments[OTHER_SPORTS], ArticlesFragment2.class, "flag", 1).getView();
        List<String> texts = AppHost.texts(basketball.findViewById(R.id.LinearLayout_ArticlesList));
        assertTrue(texts.toString(), texts.contains("فريق السلة يفوز في افتتاح الدوري"));
        assertFalse(texts.toString(), texts.contains("كرة اليد: الفوز على الزمالك في الديربي"));
    }

    @Test
    public void slidersComeBackAfterTheirScreenStopped() throws Exception {
        open(NEWS);
        View view = child(HomeActivity.fragments[NEWS], NewsFragment2.class, null, 0).getView();
        // The news section is stopped and restarted; its latest tab must still switch its list
        // afterwards.
        home.pause().stop();
        home.start().resume();
        view.findViewById(R.id.TextView_SelectionAhly2).performClick();
        assertTrue(AppHost.texts(view.findViewById(R.id.LinearLayout_ArticlesList)).contains(N10));

        // A sport's page that left the pager and comes back loads and slides again.
        home.get().showFragment(OTHER_SPORTS, false);
        host.settle(2000);
        ViewPager pager = (ViewPager) HomeActivity.fragments[OTHER_SPORTS].getView().findViewById(R.id.othersports_pager);
        // Jumping to page 0 puts page 2 beyond ViewPager's default offscreen limit of one, so it
        // leaves the pager. Going back then rebuilds it, and it must load its news again.
        pager.setCurrentItem(0, false);
        host.settle(1500);
        pager.setCurrentItem(2, false);
        host.settle(1500);
        View page = child(HomeActivity.fragments[OTHER_SPORTS], ArticlesFragment2.class, "flag", 1).getView();
        assertTrue(AppHost.texts(page).contains("فريق السلة يفوز في افتتاح الدوري"));
    }
}
