/*
 * Shows a finished match taken from BrivoTraApp.selectedMatch: the title, weekday date, both team
 * names with scores and logos, and a ViewPager filled by MatchPagerAdapter2. The three tab labels
 * map to pager pages 0, 1 and 2 and stay in step both ways. Tapping a label sets the page, and
 * every page change calls selectTab to move the indicator and colours. The share button saves a
 * clipped screenshot of the whole view to external storage and opens a share chooser.
 */
package com.brivotra.alahlyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.MatchPagerAdapter2;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.Refreshable;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

public class MatchInnerAfterActivity extends BaseActivity implements Refreshable {

    private FeedItem match;
    private ViewPager pager;
    private TextView tabText1, tabText2, tabText3;
    private ImageView tabIndicator1, tabIndicator2, tabIndicator3;
    /**
     * Page to open first. It stays 2 when the intent has no extras; when extras exist without
     * selectedItem, getInt gives 0.
     */
    int selectedPosition = 2;

    /**
     * Shows the indicator under the chosen label and colours that label primary, dimming the other
     * two. 0 and 1 pick the first two tabs; any other value, including negatives or 3 and up,
     * picks the third.
     */
    private void selectTab(int selectedTab) {
        if (selectedTab == 0) {
            tabIndicator1.setVisibility(View.VISIBLE);
            tabIndicator2.setVisibility(View.INVISIBLE);
            tabIndicator3.setVisibility(View.INVISIBLE);
            tabText1.setTextColor(getResources().getColor(R.color.primary));
            tabText2.setTextColor(getResources().getColor(R.color.divider));
            tabText3.setTextColor(getResources().getColor(R.color.divider));
        } else if (selectedTab == 1) {
            tabIndicator1.setVisibility(View.INVISIBLE);
            tabIndicator2.setVisibility(View.VISIBLE);
            tabIndicator3.setVisibility(View.INVISIBLE);
            tabText1.setTextColor(getResources().getColor(R.color.divider));
            tabText2.setTextColor(getResources().getColor(R.color.primary));
            tabText3.setTextColor(getResources().getColor(R.color.divider));
        } else {
            tabIndicator1.setVisibility(View.INVISIBLE);
            tabIndicator2.setVisibility(View.INVISIBLE);
            tabIndicator3.setVisibility(View.VISIBLE);
            tabText1.setTextColor(getResources().getColor(R.color.divider));
            tabText2.setTextColor(getResources().getColor(R.color.divider));
            tabText3.setTextColor(getResources().getColor(R.color.primary));
        }
    }

    // Saves a screenshot of the match view to external storage and shares it as a JPEG
    @Override
    public void shareScreenshot() {
        // Proceeds only when requestStoragePermission returns true and external storage is
        // mounted.
        if (requestStoragePermission()) {
            View mView = findViewById(R.id.LinearLayout_WholeView);
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Images go into an AhlyImages folder at the external storage root, which is
                // created on first use.
                File folder = new File(Environment.getExternalStorageDirectory() + "/AhlyImages");
                boolean success = true;
                if (!folder.exists())
                    folder.mkdir();

                if (success) {
                    // The drawing cache supplies a bitmap of the view as drawn. It is destroyed
                    // after the try block, whether or not the write threw.
                    mView.setDrawingCacheEnabled(true);
                    mView.buildDrawingCache(true);
                    Bitmap bitmap = mView.getDrawingCache();
                    // A millisecond timestamp name gives each screenshot its own file.
                    String photoName = System.currentTimeMillis() + ".jpg";
                    File file = new File(folder + "/" + photoName);

                    try {
                        file.createNewFile();
                        // Keeps the full width and the top height/1.2 pixels, cutting off the
                        // bottom sixth. For example, a 1200 px tall capture becomes 1000 px.
                        Bitmap clippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() / 1.2));
                        FileOutputStream ostream = new FileOutputStream(file);
                        // JPEG at quality 100. success now holds the compress result and decides
                        // whether sharing happens.
                        success = clippedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();

                        if (success) {
                            String filePathWithFileScheme = file.getAbsoluteFile().getPath();
                            if (!filePathWithFileScheme.startsWith("file://"))
                                filePathWithFileScheme = "file://" + filePathWithFileScheme;

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePathWithFileScheme));
                            startActivity(Intent.createChooser(share, "Share via"));
                        }
                        ostream.close();

                    } catch (Exception e) {
                        // Any failure is only printed, and no chooser appears.
                        e.printStackTrace();
                    }
                    mView.destroyDrawingCache();

                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_after_inner);

        RelativeLayout headerView = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // translucentDecor is inherited. When it is false, the smaller header layout is inflated
        // instead.
        if (!translucentDecor)
            headerView.addView(inflater.inflate(R.layout.header_news_inner_smaller, headerView, false));
        else
            headerView.addView(inflater.inflate(R.layout.header_news_inner, headerView, false));


        try {
            Bundle extras = getIntent().getExtras();
            // With no extras, getExtras returns null and the exception leaves selectedPosition at
            // 2.
            selectedPosition = extras.getInt("selectedItem");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The opening screen must set selectedMatch first; it is dereferenced below without a null
        // check.
        match = BrivoTraApp.selectedMatch;


        ((TextView) findViewById(R.id.TextView_Title)).setText(BrivoTraApp.currentTitle);
        ((TextView) findViewById(R.id.TextView_Date)).setText(new ArabicDate(match.getDate()).formatWeekdayDate());

        TextView teams1 = (TextView) findViewById(R.id.Teams_names1);
        TextView teams2 = (TextView) findViewById(R.id.Teams_names2);

        // Each team's name and score share one TextView, separated by a blank line.
        teams1.setText(match.getAhlyName() + "\n\n" + match.getAhlyScore());
        teams2.setText(match.getOpponentName() + "\n\n" + match.getOpponentScore());

        ImageView com = (ImageView) findViewById(R.id.Compatator_logo);
        // An empty logo URL shows the bundled big logo. An exception, such as from a null URL, is
        // swallowed and leaves the view as laid out.
        try {
            if (!match.getOpponentLogo().isEmpty()) {
                Glide.with(this)
                        .load(match.getOpponentLogo())
                        .into(com);
            } else
                com.setImageResource(R.drawable.ahly_logo_big);
        } catch (Exception e) {

        }

        ImageView ahly = (ImageView) findViewById(R.id.Ahly_logo);
        try {
            if (!match.getAhlyLogo().isEmpty()) {
                Glide.with(this)
                        .load(match.getAhlyLogo())
                        .into(ahly);
            } else
                ahly.setImageResource(R.drawable.ahly_logo_big);
        } catch (Exception e) {

        }


        pager = (ViewPager) findViewById(R.id.matche_pager);
        MatchPagerAdapter2 adapter = new MatchPagerAdapter2(getSupportFragmentManager(), false);
        pager.setAdapter(adapter);

        tabText1 = (TextView) findViewById(R.id.TextView_SelectionAhly1);
        tabText2 = (TextView) findViewById(R.id.TextView_SelectionAhly2);
        tabText3 = (TextView) findViewById(R.id.TextView_SelectionAhly3);
        tabIndicator1 = (ImageView) findViewById(R.id.ImageView_SelectionAhly1);
        tabIndicator2 = (ImageView) findViewById(R.id.ImageView_SelectionAhly2);
        tabIndicator3 = (ImageView) findViewById(R.id.ImageView_SelectionAhly3);

        tabText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        tabText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        tabText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });

        // Keeps the highlight in step with swipes as well as taps.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                selectTab(arg0);
            }
        });

        pager.setCurrentItem(selectedPosition);
        // Called directly so the highlight is set whether or not the listener fires for this first
        // move.
        selectTab(selectedPosition);
        findViewById(R.id.TextView_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only through the share button; shareScreenshot's own checks decide
                // whether anything is saved.
                shareScreenshot();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Applied after all views are bound, across the whole decor view tree.
        ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);

    }


}
