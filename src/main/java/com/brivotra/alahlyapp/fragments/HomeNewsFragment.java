/*
 * Shows the top news articles in a swipeable pager with left and right arrow buttons and a timed
 * auto-advance. onCreateView finds the views and calls setupPager. While the static
 * BrivoTraApp.newsArticles is null, setupPager only calls loadNews; onResponse then fills that
 * array and calls setupPager again, which builds the pager. After every page selection, tap or
 * tick, the arrows are shown or hidden from the current page. Auto-advance is a Runnable reposted
 * on a Handler that setupPager creates; onStop removes it and onStart reposts it, and both do
 * nothing while that handler is still null.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.ItemGroupPagerAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.AppSettings;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewsFragment extends Fragment implements ApiTask.ResponseListener {
    private CircularProgressView progressBar;
    private ImageView arrowLeft, arrowRight;
    private ViewPager viewPager;
    /**
     * Set by onPageSelected. setupPager passes it to setCurrentItem, so a pager rebuilt by this
     * same fragment instance opens on the page last shown.
     */
    private int currentPage = 0;
    public boolean autoSlide = false;
    //auto slide every 15 seconds
    private int autoSlideDelay = 15 * 1000;
    /**
     * Stays null until setupPager builds the pager from loaded articles, which is why onStart and
     * onStop test it before use.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_news, container, false);

        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        arrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(),false);

        setupPager();

        return view;
    }

    /**
     * Requests the top news. The reply arrives in onResponse, which fills BrivoTraApp.newsArticles and
     * calls setupPager again.
     */
    private void loadNews() {
        // onResponse accepts the reply only when its type is GET_NEWS_TOP.
        ApiRequest req = new ApiRequest(ApiRequest.RequestType.GET_NEWS_TOP, "http://203.0.113.10/ClubApp/WebServices/getNews", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            // lastId, lang and flag are fixed values, and userId is added only when UserPrefs
            // reports a logged-in user. A JSONException is only printed, and the request is still
            // sent with whatever fields were put.
            body.put("lastId", 0);
            body.put("lang", 0);
            body.put("flag", 1);
            if(UserPrefs.isLoggedIn(getActivity())){
                body.put("userId", UserPrefs.getUserId(getActivity()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.setBody(body.toString());

        // The task reports back through this fragment's ResponseListener methods, onResponse or
        // onError.
        ContentLoadTask contentLoadTask = new ContentLoadTask(req, this, getContext());
        contentLoadTask.execute();
    }

    private void setupPager() {
        // The array is a static cache shared across fragment instances, so once it is filled,
        // later views build straight from it without a request. Until one branch or onError hides
        // it, the progress bar stays visible.
        if (BrivoTraApp.newsArticles == null) {
            loadNews();
        } else {
            progressBar.setVisibility(View.GONE);

            viewPager.setAdapter(new ItemGroupPagerAdapter(BrivoTraApp.newsArticles, getChildFragmentManager()));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;

                    if (position == 0) {
                        arrowLeft.setVisibility(View.INVISIBLE);
                    } else {
                        arrowLeft.setVisibility(View.VISIBLE);
                    }

                    // Example: with 5 articles the count is 5, so page 4 hides the right arrow and
                    // page 0 hides the left one; with a single article both are hidden.
                    if (position == viewPager.getAdapter().getCount() - 1) {
                        arrowRight.setVisibility(View.INVISIBLE);
                    } else {
                        arrowRight.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The listener only reacts to page changes, so the arrows for the starting page are
            // set directly below rather than left to onPageSelected.
            viewPager.setCurrentItem(currentPage);

            if (viewPager.getCurrentItem() == 0) {
                arrowLeft.setVisibility(View.INVISIBLE);
            } else {
                arrowLeft.setVisibility(View.VISIBLE);
            }

            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                arrowRight.setVisibility(View.INVISIBLE);
            } else {
                arrowRight.setVisibility(View.VISIBLE);
            }

            arrowLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousPage();
                }
            });

            arrowRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextPage();
                }
            });

            // A new Handler is made each time the pager is built. startAutoSlide runs the task
            // inline, and the task's finally block posts the next tick 15 seconds later.
            handler = new Handler();
            // AppSettings.newsAutoSlideReady is static. The first run in the process only sets it,
            // and after that the inline run here already calls showNextPage, so a rebuilt pager
            // moves one page forward at once.
            startAutoSlide();
        }
    }

    /**
     * Wraps past the last page. Example: with 3 pages, on page 2 current becomes 3, which is not
     * below 3, so the pager returns to page 0 and the left arrow is hidden.
     */
    public void showNextPage() {
        int current = viewPager.getCurrentItem() + 1;
        if (current < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(current);
        } else {
            viewPager.setCurrentItem(0);
            current = 0;
        }

        if (current == 0) {
            arrowLeft.setVisibility(View.INVISIBLE);
        } else {
            arrowLeft.setVisibility(View.VISIBLE);
        }

        if (current == viewPager.getAdapter().getCount() - 1) {
            arrowRight.setVisibility(View.INVISIBLE);
        } else {
            arrowRight.setVisibility(View.VISIBLE);
        }

        // For a tap this cancels the pending tick, and auto-advance stays off until onStart. During
        // an automatic tick nothing is pending yet, and the task's finally block posts the next tick
        // after this returns.
        stopAutoSlide();
    }

    /**
     * Moves back one page without wrapping. The arrows are set from the target index, so going
     * from page 1 to page 0 hides the left arrow.
     */
    public void showPreviousPage() {
        int current = viewPager.getCurrentItem() - 1;
        if (current >= 0) {
            viewPager.setCurrentItem(current);
        }

        if (current == 0) {
            arrowLeft.setVisibility(View.INVISIBLE);
        } else {
            arrowLeft.setVisibility(View.VISIBLE);
        }

        if (current == viewPager.getAdapter().getCount() - 1) {
            arrowRight.setVisibility(View.INVISIBLE);
        } else {
            arrowRight.setVisibility(View.VISIBLE);
        }

        stopAutoSlide();
    }

    // this runnable will "re-launch" itself in a delayed event
    Runnable autoSlideTask = new Runnable() {
        public void run() {

            // The finally block reposts the tick even when showNextPage throws, though the
            // exception still propagates out of run.
            try {
                // the first tick only arms the flag, later ticks advance the pager
                if (AppSettings.newsAutoSlideReady) {
                    showNextPage();
                } else {
                    AppSettings.newsAutoSlideReady=true;
                }

            } finally {
                // re-execute the same runnable in X millisecs
                handler.postDelayed(this, autoSlideDelay);
            }
        }
    };

    /**
     * Runs the first tick directly instead of posting it, so it acts before the pager is shown.
     */
    void startAutoSlide() {
        autoSlideTask.run();
    }

    /**
     * Removes every pending post of autoSlideTask. The handler must already exist: setupPager
     * creates it, and onStart and onStop check for null first.
     */
    public void stopAutoSlide() {
        handler.removeCallbacks(autoSlideTask);
    }

    @Override
    public void onResponse(ApiTask task) {
        // The cache is replaced and the pager rebuilt only for a GET_NEWS_TOP response while isAdded()
        // is true.
        if (isAdded() && task.getType() == ApiRequest.RequestType.GET_NEWS_TOP) {
            // The parsed list is copied into a new array that replaces the shared cache. An empty
            // reply gives an empty but non-null array, so setupPager builds an empty pager instead
            // of requesting again.
            ArrayList<NewsArticle> tmp = ResponseParser.parseNewsArticles(task.getResponse());
            BrivoTraApp.newsArticles = new NewsArticle[tmp.size()];
            for (int i = 0; i < tmp.size(); i++) {
                BrivoTraApp.newsArticles[i] = tmp.get(i);
            }
            // The array is now non-null, so this call takes the branch that builds the pager.
            setupPager();
        }
    }

    @Override
    public void onError(String message) {
        // Any exception from showing the toast is swallowed, so an error that arrives while the
        // fragment is detached does not propagate from here.
        progressBar.setVisibility(View.GONE);
        try {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the auto-advance again that onStop ended, its next tick autoSlideDelay later.
        if (handler != null) {
            // Removing first keeps at most one tick queued, for example when onStart follows
            // onCreateView right after setupPager has already posted one.
            stopAutoSlide();
            handler.postDelayed(autoSlideTask, autoSlideDelay);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the auto-advance loop, which would otherwise run on after the view is gone.
        if (handler != null)
            stopAutoSlide();
    }
}
