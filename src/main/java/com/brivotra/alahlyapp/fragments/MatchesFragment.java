/*
 * Shows matches in tabs. onCreateView builds the header and search bar, then calls showMatches at
 * once when the app-wide BrivoTraApp.matches list exists, or loadMatches otherwise, whose response
 * stores the list and then calls showMatches. showMatches sorts the list, picks
 * BrivoTraApp.liveMatch, fills the pager from one of two title arrays and picks a start tab, while
 * setupTabLayout chooses fixed or scrollable tabs once the tabs are laid out. showFirstTab may be
 * called before the view exists; the selectFirstTab flag carries that request into showMatches.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.adapters.MainPagerAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

/**
 * Tabbed matches screen. The match list is cached in BrivoTraApp.matches, so it is fetched only
 * while that list is null; later instances reuse it.
 */
public class MatchesFragment extends SearchBarFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set by showFirstTab when the view does not exist yet. showMatches then opens tab 0 instead
     * of its default, and onPause() clears it again.
     */
    public boolean selectFirstTab = false;
    /**
     * Hidden by showMatches after a show attempt and by onError after a failed load.
     */
    private CircularProgressView progressBar;

    public MatchesFragment() {
    }

    /**
     * Posts an empty JSON object. A successful result replaces the app-wide BrivoTraApp.matches.
     */
    private void loadMatches() {
        // A POST of type GET_UPCOMMING_MATCH; the empty object below is the whole body.
        ApiRequest request = new ApiRequest(
                ApiRequest.RequestType.GET_UPCOMMING_MATCH,
                "http://203.0.113.10/ClubApp/WebServices/getCalendar", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();

        request.setBody(body.toString());

        // ContentLoadTask runs the request and calls back later, so onResponse checks isAdded
        // before touching the resources or views of a fragment that may have been detached.
        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                if (!isAdded())
                    return;

                // Stored app-wide before showMatches runs, because showMatches reads the list only
                // from BrivoTraApp.matches.
                BrivoTraApp.matches = ResponseParser.parseMatches(task.getResponse());

                showMatches();
            }

            @Override
            public void onError(String errorDetails) {
                // Only the spinner is hidden, so BrivoTraApp.matches stays null and the next view
                // creation tries the load again.
                progressBar.setVisibility(View.GONE);
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errorDetails, Toast.LENGTH_LONG).show();
            }
        }, getActivity()).execute();
    }

    /**
     * Needs BrivoTraApp.matches to be non-null, and viewPager, tabLayout and progressBar to be
     * bound by onCreateView. Any exception inside the try ends tab setup early, but the spinner is
     * still hidden after it.
     */
    private void showMatches() {
        try {
            int showTabIndex;
            // An empty list gets the matches_array2 titles and opens page 2; a non-empty one gets
            // matches_array and opens page 3.
            if (BrivoTraApp.matches.size() == 0) {
                viewPager.setAdapter(new MainPagerAdapter(getResources().getStringArray(R.array.matches_array2), getChildFragmentManager()));
                showTabIndex = 2;
            } else {
                // Find the first match that hasn't expired yet
                Collections.sort(BrivoTraApp.matches);
                // Worked case: with expiries 10, 20, 30 in list order and now at 25, the loop
                // stops at index 2, so the third match becomes liveMatch.
                Date now = new Date();
                int index = 0;

                // An expiry equal to now counts as not expired. If every match has expired, the
                // index stops at size: with 3 expired matches it reaches 3 and liveMatch falls
                // back to entry 0.
                while (BrivoTraApp.matches.get(index).getExpiryTime() < now.getTime()) {
                    index++;
                    if (index == BrivoTraApp.matches.size())
                        break;
                }

                if (index < BrivoTraApp.matches.size())
                    BrivoTraApp.liveMatch = BrivoTraApp.matches.get(index);
                else
                    BrivoTraApp.liveMatch = BrivoTraApp.matches.get(0);
                // a match opened from a push or link takes the first tab
                if (BrivoTraApp.hasSelectedMatch) {
                    // A pending selection overrides the computed live match once; clearing
                    // hasSelectedMatch makes later calls use the computed one.
                    BrivoTraApp.liveMatch = BrivoTraApp.selectedMatch;
                    BrivoTraApp.hasSelectedMatch = false;
                }

                viewPager.setAdapter(new MainPagerAdapter(getResources().getStringArray(R.array.matches_array), getChildFragmentManager()));
                showTabIndex = 3;
            }

            // Stores the selected page app-wide in BrivoTraApp.currentTabIndex.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int page) {
                    BrivoTraApp.currentTabIndex = page;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });

            // setupWithViewPager takes its tabs from the adapter just set, so it must follow
            // setAdapter.
            tabLayout.setupWithViewPager(viewPager);
            // This only registers a layout listener; the tab widths are measured after the next
            // layout pass.
            setupTabLayout(tabLayout, getDisplayMetrics());

            // A pending showFirstTab request wins over both defaults.
            if (selectFirstTab)
                showTabIndex = 0;

            final int tabIndex = showTabIndex;
            // The page is set at once below and the tab is selected again 100 ms later; tabIndex
            // is a final copy so the Runnable can read it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(tabIndex).select();
                }
            }, 100);

            viewPager.setCurrentItem(showTabIndex);
        } catch (Exception ignored) {

        }

        // This line is reached whether or not the try block finished, so a failed setup still
        // hides the spinner.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matches, container,
                false);

        RelativeLayout header = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Header);
        LayoutInflater headerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The host must be a BaseActivity; translucentDecor false picks the small header.
        if (!((BaseActivity) getActivity()).translucentDecor) {
            header.addView(headerInflater.inflate(R.layout.header_matches_small, header, false));
        } else {
            header.addView(headerInflater.inflate(R.layout.header_matches, header, false));
        }

        setupSearchBar(getResources().getString(R.string.item5), view);
        BrivoTraApp.currentTitle = getResources().getString(R.string.item5);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.matcher_pager);
        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);

        // A non-null list, even an empty one, is shown without a request.
        if (BrivoTraApp.matches != null)
            showMatches();
        else
            loadMatches();

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);

        view.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).showFragment(0, false);
                }
            }
        });

        return view;
    }

    /**
     * Before onCreateView the pager is null, so the request is stored as a flag; afterwards the
     * pager moves to page 0 directly and the flag is left unchanged.
     */
    public void showFirstTab() {
        if (viewPager == null)
            selectFirstTab = true;
        else
            viewPager.setCurrentItem(0);
    }

    /**
     * Tab widths are only known after layout, so the work runs in a global layout listener that
     * removes itself on its first call. Child 0 of the TabLayout is read as the tab strip and each
     * of its children as one tab, and their measured widths plus paddings are summed. Example:
     * with widthPixels 1080 the limit is 1030, so a total of 1000 gives fixed, filling tabs and
     * 1040 gives scrollable ones.
     */
    public void setupTabLayout(final TabLayout tabLayout, final DisplayMetrics displayMetrics) {
        ViewTreeObserver vto = tabLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                tabLayout.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);

                int totalTextViewWidth = 0;

                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // Get the LinearLayout at i-th position
                    LinearLayout mLinearLayout = (LinearLayout) ((LinearLayout) tabLayout
                            .getChildAt(0)).getChildAt(i);

                    int textViewWidth = mLinearLayout.getMeasuredWidth()
                            + mLinearLayout.getPaddingLeft()
                            + mLinearLayout.getPaddingRight();

                    totalTextViewWidth = totalTextViewWidth + textViewWidth;
                    ViewUtils.applyTypeface(mLinearLayout, getActivity(), false);

                }

                if (totalTextViewWidth <= displayMetrics.widthPixels - 50) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setSmoothScrollingEnabled(true);
                }

                // The new params give the TabLayout full width and wrap-content height, whatever
                // the layout file set.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tabLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * From API 17 getRealMetrics reports the whole display, including areas used by system bars;
     * older versions use getMetrics, which leaves out such decor.
     */
    public DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(outMetrics);
        } else {
            display.getRealMetrics(outMetrics);
        }
        return outMetrics;
    }

    @Override
    public void onPause() {
        super.onPause();
        selectFirstTab = false;
    }
}
