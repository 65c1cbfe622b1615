/*
 * Robolectric tests, run with the Arabic resource qualifier, that drive the club encyclopedia
 * pages and the fans' add-article screen through their real views against a fresh AppHost for each
 * test. Each test opens a section through ClubPagesTest's helpers, taps views with performClick,
 * then calls host.settle so queued work can finish before assertions read the screen. Activities
 * started by a tap are taken from the shadow's started-intent queue and brought up with
 * host.start. Storage permissions are granted before every test, and the host's server is stopped
 * after it.
 */
package com.brivotra.alahlyapp.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.AddArticleActivity;
import com.brivotra.alahlyapp.activities.AhlyPediaInnerActivity;
import com.brivotra.alahlyapp.activities.AhlyPediaSearchResults;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.fragments.ArticlesFragment2;
import com.brivotra.alahlyapp.fragments.AtThisDayFragment;
import com.brivotra.alahlyapp.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import apphost.AppHost;

/** The encyclopedia: on this day, search, the item screen, and the fans' add-article screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar")
public class EncyclopediaTest {
    /**
     * Made anew for each test in startServer and stopped in stopServer; one test also stops its
     * server early to make the article submission fail.
     */
    AppHost host;

    @Before
    public void startServer() throws Exception {
        host = new AppHost();
        // Both storage permissions are granted up front for the picture and share steps the tests
        // below take.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        host.server.stop();
    }

    /**
     * Opens the date picker through the page's pick-date view, sets the date on the dialog the
     * page shows under the "datePicker" tag and confirms it. The month is zero-based as in
     * DatePickerDialog, so (2024, 3, 24) is 24 April 2024. The short settle lets the dialog
     * fragment be added before it is looked up; the long one lets the events for the new date
     * load.
     */
    private void pickDate(AtThisDayFragment page, int year, int month, int day) throws Exception {
        page.getView().findViewById(R.id.TextView_PickDate).performClick();
        host.settle(200);
        DialogFragment picker = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1000);
    }

    @Test
    public void onThisDayListsTheDaysOrWeeksEventsAndOpensOne() throws Exception {
        // Section 5 of the home screen holds the encyclopedia pages; page 0 of its pager is the
        // on-this-day page.
        HomeActivity home = ClubPagesTest.openSection(host, 5);
        ClubPagesTest.sectionPager(home).setCurrentItem(0);
        host.settle(1000);
        AtThisDayFragment page = ClubPagesTest.page(home, AtThisDayFragment.class, 0);
        View view = page.getView();
        pickDate(page, 2024, 0, 1);
        assertTrue(AppHost.texts(view).contains("لا توجد أحداث في هذا اليوم"));
        // SelectionAhly1 switches the list to the week around the date and SelectionAhly2 back to
        // the single day, as the empty-week and empty-day messages asserted here show.
        view.findViewById(R.id.TextView_SelectionAhly1).performClick();
        host.settle(1000);
        assertTrue(AppHost.texts(view).contains("لا توجد أحداث في هذا الأسبوع"));
        // Picked while the week view is on, 24 April brings both seeded events; the day view then
        // keeps only the club's founding.
        pickDate(page, 2024, 3, 24);
        List<String> week = AppHost.texts(view);
        assertTrue(week.toString(), week.contains("تأسيس النادي") && week.contains("افتتاح الملعب"));
        view.findViewById(R.id.TextView_SelectionAhly2).performClick();
        host.settle(1000);
        List<String> day = AppHost.texts(view);
        assertTrue(day.toString(), day.contains("تأسيس النادي") && !day.contains("افتتاح الملعب"));
        // Back in the week view, row 1 is the stadium opening, and the item screen it opens must
        // show that title.
        view.findViewById(R.id.TextView_SelectionAhly1).performClick();
        host.settle(1000);
        ListView events = (ListView) view.findViewById(R.id.ListView_AhlyPedia);
        // getView builds the row straight from the adapter, so tapping it needs no layout pass.
        events.getAdapter().getView(1, null, events).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AhlyPediaInnerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(AppHost.texts(host.start(opened).getWindow().getDecorView()).contains("افتتاح الملعب"));
    }

    /** Search from the encyclopedia section's search box; a result opens the item screen, which shares a picture. */
    @Test
    public void searchFindsItemsWhoseScreenShowsAndSharesThem() throws Exception {
        // Submitting the query through the section's SearchView starts the results activity rather
        // than filtering in place.
        HomeActivity home = ClubPagesTest.openSection(host, 5);
        ((SearchView) home.findViewById(R.id.SearchView_search)).setQuery("كأس", true);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(AhlyPediaSearchResults.class.getName(), search.getComponent().getClassName());
        Activity results = host.start(search);
        ListView list = (ListView) results.findViewById(R.id.ListView_AhlyPedia);
        // Only one seeded item matches the query, so the results list has exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Activity item = host.start(shadowOf(results).getNextStartedActivity());
        // The item screen must show the section title, the item's title and text, and a date line
        // built from the item's date.
        List<String> texts = AppHost.texts(item.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("أهلي بيديا", "أول كأس أفريقية",
                "توج الفريق بأول كأس أفريقية في تاريخه.", "السبت، 18 ديسمبر - موسوعة النادي")));
        // External storage is marked mounted before the share tap, which must then start a
        // chooser.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        item.findViewById(R.id.ImageView_Share).performClick();
        Intent share = shadowOf(item).getNextStartedActivity();
        // The send intent wrapped in the chooser carries the JPEG type.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("image/jpeg", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** The makalat list's page of the fans' articles (flag 0), the one with the add button. */
    private static ArticlesFragment2 fans(HomeActivity home) {
        // The loop has no bound of its own: it ends on the first page whose "flag" argument is 0.
        for (int i = 0; ; i++) {
            ArticlesFragment2 page = ClubPagesTest.page(home, ArticlesFragment2.class, i);
            if (page.getArguments().getInt("flag") == 0)
                return page;
        }
    }

    @Test
    public void addArticleChecksItsFieldsUploadsThePictureAndSubmits() throws Exception {
        // The add flow runs as logged-in user 1; the server's listing later shows this user's name
        // next to the new article.
        UserPrefs.setUserId("1", RuntimeEnvironment.getApplication());
        UserPrefs.setLoggedIn(RuntimeEnvironment.getApplication());
        // Section 7 holds the article lists; its pager's page 0 holds the fans' page that fans()
        // looks for.
        HomeActivity home = ClubPagesTest.openSection(host, 7);
        ClubPagesTest.sectionPager(home).setCurrentItem(0);
        host.settle(1000);
        fans(home).getView().findViewById(R.id.add_article).performClick();
        Activity add = host.start(shadowOf(home).getNextStartedActivity());
        assertEquals(AddArticleActivity.class, add.getClass());

        // The fields are checked in order, the title first and then the details, and each failed
        // tap only shows a toast.
        View create = add.findViewById(R.id.TextView_CreateArticle);
        create.performClick();
        assertEquals("من فضلك اكتب عنوان المقال", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.EditText_ArticleTitle)).setText("مقال من المدرجات");
        create.performClick();
        assertEquals("من فضلك اكتب تفاصيل المقال", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.EditText_ArticleDetails)).setText("تشجيع الجماهير صنع الفارق.");

        // The add-image tap asks for a picture with ACTION_PICK for a result; the test answers
        // that request itself.
        add.findViewById(R.id.ImageView_Add).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/1");
        // An 8×8 PNG is encoded in memory and registered for the content URI, so the activity can
        // open the picked picture through its content resolver.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(add.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Returning the pick result must bring up a terms dialog, which the test accepts before
        // creating the article.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        android.app.Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        ((android.support.v7.app.AlertDialog) terms).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With both fields filled and the picture accepted, the long settle leaves time for the
        // server calls, after which the screen must be finishing.
        create.performClick();
        host.settle(4000);
        assertTrue(add.isFinishing());
        // The fans' articles the server lists now hold it.
        home = ClubPagesTest.openSection(host, 7);
        ClubPagesTest.sectionPager(home).setCurrentItem(0);
        host.settle(1500);
        List<String> texts = AppHost.texts(fans(home).getView());
        assertTrue(texts.toString(), texts.contains("مقال من المدرجات") && texts.contains("أحمد حسن"));
    }

    /** A title over 250 characters is refused on the spot; an unreachable server leaves the screen open with the error toast. */
    @Test
    public void addArticleRefusesLongTitlesAndStaysWhenTheServerFails() throws Exception {
        // Started directly with no logged-in user set; the title check below fires before any
        // server call.
        Activity add = host.start(new Intent(RuntimeEnvironment.getApplication(), AddArticleActivity.class));
        EditText title = (EditText) add.findViewById(R.id.EditText_ArticleTitle);
        // An array of 251 '\0' chars is made into a String and each '\0' replaced by 'x', giving a
        // title one over the 250 the toast states.
        title.setText(new String(new char[251]).replace('\0', 'x'));
        ((EditText) add.findViewById(R.id.EditText_ArticleDetails)).setText("تفاصيل");
        add.findViewById(R.id.TextView_CreateArticle).performClick();
        assertEquals("العنوان يجب ألا يزيد عن 250 حرفا", ShadowToast.getTextOfLatestToast());
        title.setText("عنوان");
        // With the server stopped, a valid title and details make the request fail; the error
        // toast shows and the activity must stay open.
        host.server.stop();
        add.findViewById(R.id.TextView_CreateArticle).performClick();
        host.settle(3000);
        assertEquals("حدث خطأ، حاول مرة أخرى", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
    }
}
