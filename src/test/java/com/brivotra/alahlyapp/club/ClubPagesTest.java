/*
 * Opens sections of the home screen from its side menu and checks the club's about, history,
 * trophy and legend pages, loaded from the embedded server, under an Arabic locale. openSection
 * replaces the home screen's static fragments, starts HomeActivity and clicks the menu row. page
 * walks the nested fragments shown in content_frame to find one of a given type. Other tests show
 * a single fragment in a plain activity to check spinners, a removal before a failed load, and a
 * legend page restored from parceled state.
 */
package com.brivotra.alahlyapp.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.data.LegendInfo;
import com.brivotra.alahlyapp.data.PlayerProfile;
import com.brivotra.alahlyapp.fragments.HistoryFragment;
import com.brivotra.alahlyapp.fragments.InfoListFragment;
import com.brivotra.alahlyapp.fragments.InfoPagerFragment;
import com.brivotra.alahlyapp.fragments.LegendDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import apphost.AppHost;

/** The club's pages (about, history) and the encyclopedia's trophies and legends, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar")
public class ClubPagesTest {
    /**
     * Created again for every test, and its server is stopped after each one.
     */
    AppHost host;

    @Before
    public void startServer() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopServer() {
        host.server.stop();
    }

    /** Opens the home screen and picks the side menu's entry for the given section. */
    static HomeActivity openSection(AppHost host, int section) throws Exception {
        // New section fragments, as in a new process (the app keeps them in a static array).
        for (int i : new int[]{0, section})
            HomeActivity.fragments[i] = HomeActivity.fragments[i].getClass().newInstance();
        // The fragments are replaced before the start, so the activity shows the new instances.
        HomeActivity home = (HomeActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ListView menu = (ListView) home.findViewById(R.id.left_drawer_list);
        // Position 0 of the menu list is the user header, so section n sits at position n + 1.
        menu.performItemClick(null, section + 1, section + 1);
        host.settle(1000);
        return home;
    }

    /** The index-th fragment of the given type inside the section shown (pages and their pages). */
    static <T extends Fragment> T page(HomeActivity home, Class<T> type, int index) {
        List<Fragment> found = new java.util.ArrayList<Fragment>();
        List<Fragment> open = new java.util.ArrayList<Fragment>();
        // The walk starts from the fragment in content_frame and goes breadth first through each
        // fragment's child fragments. Matches are collected in visit order.
        open.add(home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        while (!open.isEmpty()) {
            Fragment next = open.remove(0);
            if (type.isInstance(next))
                found.add(next);
            open.addAll(next.getChildFragmentManager().getFragments());
        }
        // For example, index 1 with a single match throws, naming the missing type.
        if (found.size() <= index)
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        return type.cast(found.get(index));
    }

    static ViewPager sectionPager(HomeActivity home) {
        return (ViewPager) home.findViewById(R.id.articles_pager);
    }

    @Test
    public void aboutPagesShowTheClubsAboutsMembersAndContacts() throws Exception {
        HomeActivity home = openSection(host, 1);
        // The about section must start on pager item 3.
        assertEquals(3, sectionPager(home).getCurrentItem());
        assertTrue(AppHost.texts(sectionPager(home)).contains("النادي الأهلي"));
        // Each move is followed by a settle, so the newly shown page has loaded from the server
        // before its texts are read.
        sectionPager(home).setCurrentItem(1);
        host.settle(1500);
        assertTrue(AppHost.texts(sectionPager(home)).toString(), AppHost.texts(sectionPager(home)).contains("رئيس مجلس الإدارة"));
        sectionPager(home).setCurrentItem(0);
        host.settle(1000);
        List<String> contacts = null;
        // Three info lists are shown, and the contacts one is picked by its index argument of 0.
        for (int i = 0; i < 3; i++) {
            InfoListFragment page = page(home, InfoListFragment.class, i);
            if (page.getArguments().getInt("index") == 0)
                contacts = AppHost.texts(page.getView());
        }
        // Two addresses with a phone and a place get call and map buttons; the e-mail row gets none.
        assertEquals(contacts.toString(), 2, contacts.stream().filter("اتصال"::equals).count());
        assertEquals(2, contacts.stream().filter("الموقع"::equals).count());
        assertTrue(contacts.contains("info@club.example"));
    }

    @Test
    public void historyPageListsTheServersHistoryEntries() throws Exception {
        HomeActivity home = openSection(host, 1);
        List<String> texts = AppHost.texts(page(home, HistoryFragment.class, 0).getView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("التأسيس", "1907", "أول بطولة للدوري")));
    }

    @Test
    public void trophiesSlideWithArrowsHiddenAtTheEnds() throws Exception {
        // Item 1 of section 5 is the trophy slider.
        HomeActivity home = openSection(host, 5);
        sectionPager(home).setCurrentItem(1);
        host.settle(3500);
        View view = page(home, InfoPagerFragment.class, 0).getView();
        ViewPager slider = (ViewPager) view.findViewById(R.id.items_pager);
        View left = view.findViewById(R.id.Arrow_Left), right = view.findViewById(R.id.Arrow_Right);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertTrue(AppHost.texts(slider).contains("الدوري المصري"));
        // At item 0 the left arrow is hidden.
        assertEquals(View.INVISIBLE, left.getVisibility());
        right.performClick();
        // Two clicks from item 0 reach item 2, which is the last item, so the right arrow hides
        // and the left one shows.
        right.performClick();
        host.settle(500);
        assertEquals(2, slider.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
    }

    @Test
    public void legendsShowPictureNameAgeDetailsAndTeams() throws Exception {
        HomeActivity home = openSection(host, 5);
        // Section 5 must open on item 2, the legends.
        assertEquals(2, sectionPager(home).getCurrentItem());
        View legend = page(home, LegendDetailFragment.class, 0).getView();
        Calendar now = Calendar.getInstance();
        // The first legend was born 15 March 1950. In a year Y before that day the expected age is
        // Y - 1951, and from that day on it is Y - 1950, so the test holds all year.
        int age = now.get(Calendar.YEAR) - 1950 - (now.get(Calendar.MONTH) < Calendar.MARCH
                || now.get(Calendar.MONTH) == Calendar.MARCH && now.get(Calendar.DAY_OF_MONTH) < 15 ? 1 : 0);
        List<String> texts = AppHost.texts(legend);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("الكابتن الأول", age + "سنة", "15 مارس",
                "القاهرة", "قائد الفريق في السبعينيات وهدافه.", "10")));
        assertEquals(2, ((RecyclerView) legend.findViewById(R.id.teams_recyclerView)).getAdapter().getItemCount());
        // On the first legend the arrow to earlier legends is gone.
        assertEquals(View.GONE, legend.findViewById(R.id.left_imageView).getVisibility());
        // The right arrow moves the legends pager to item 1, whose page must then show text.
        legend.findViewById(R.id.right_imageView).performClick();
        host.settle(500);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.legends_adapter)).getCurrentItem());
        assertFalse(AppHost.texts(page(home, LegendDetailFragment.class, 1).getView()).isEmpty());
    }

    /** The fragment shown alone in a plain activity. */
    static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void contactsSliderHidesItsSpinnerOnceTheServerAnswers() throws Exception {
        // Item 0 is the contacts slider, which loads from the server.
        InfoPagerFragment contacts = InfoPagerFragment.newInstance(0);
        show(contacts);
        host.settle(1000);
        assertEquals(View.GONE, contacts.getView().findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void historyLeftBeforeItsLoadFailsShowsNoError() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is removed, so the history load fails.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setActiveNetworkInfo(null);
        HistoryFragment history = new HistoryFragment();
        FragmentActivity activity = show(history);
        // The fragment is removed before its failed load returns; the failure must then show no
        // toast.
        activity.getSupportFragmentManager().beginTransaction().remove(history).commitNow();
        host.settle(500);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void legendPageRecreatedBySystemStillShowsItsLegend() throws Exception {
        LegendInfo legend = new LegendInfo();
        // A legend built by hand, with an empty list of previous teams.
        legend.title = "الكابتن الأول";
        legend.image = host.server.baseUrl() + "/images/legend1.png";
        legend.birthDate = "03/15/1950 12:00:00 AM";
        legend.prevTeams = new java.util.ArrayList<PlayerProfile>();
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        first.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, LegendDetailFragment.newInstance(legend, true, false)).commitNow();
        Bundle state = new Bundle();
        // The state is saved before the activity is destroyed, as when the system ends it in the
        // background.
        first.saveInstanceState(state).pause().stop().destroy();
        Parcel parcel = Parcel.obtain(); // the saved state outlives the process only as a parcel
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A new activity restored from the parceled state must rebuild the fragment with its
        // legend's title, which holds only if what newInstance stored survives parceling.
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        Fragment shown = again.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(AppHost.texts(shown.getView()).contains("الكابتن الأول"));
    }
}
