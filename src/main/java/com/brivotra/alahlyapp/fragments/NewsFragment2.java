/*
 * Shows the news screen with two tabs, top and latest. onCreateView sends one request for each
 * tab, and onResponse parses the replies into newsTop and newsLatest. refreshArticles and
 * onComplete draw the selected tab: its first four articles go into the slider pager, and every
 * article becomes a row in articlesContainer. A Timer advances the slider every five seconds,
 * switching to the main thread through handler, and onStop cancels it. The adapters are given this
 * fragment as their CompletionListener. onResume also runs onComplete after a pause, and
 * onComplete rebuilds the selected tab from the lists already loaded.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.adapters.ArticleListAdapter;
import com.brivotra.alahlyapp.adapters.SliderAdapter;
import com.brivotra.alahlyapp.custom.RectangleIndicator;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.CompletionListener;
import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment2 extends Fragment implements ApiTask.ResponseListener, CompletionListener {
    private ViewPager articlesPager;
    private CircularProgressView progressBar;
    private RectangleIndicator indicator;
    private ScrollView scrollView;
    private LinearLayout articlesContainer;
    /**
     * Null until their replies arrive. refreshArticles and onComplete draw nothing for a tab whose
     * list is still null.
     */
    private ArrayList<NewsArticle> newsTop, newsLatest;
    /**
     * Each is built on the first non-empty draw of its tab and reused on later redraws.
     */
    private ArticleListAdapter topAdapter, latestAdapter;
    private TextView topTab, latestTab;
    private ImageView topTabIcon, latestTabIcon;

    /**
     * Shared by both tabs. It is null whenever no auto-scroll is scheduled, and refreshArticles
     * checks that before starting one.
     */
    private Timer timer;
    /**
     * Created in onCreateView on the main thread, so runnables that the timer task posts here run
     * on that thread.
     */
    private Handler handler;

    /**
     * 1 shows newsTop and 0 shows newsLatest. The topTab view selects 1 and the latestTab view
     * selects 0.
     */
    int selectedTab = 1;
    /**
     * Nothing in this class changes it, so every news request sends lastId 0.
     */
    int lastId = 0;

    /**
     * Redraws the tab named by selectedTab once its list has arrived. For example, with 10 latest
     * articles the pager gets articles 0 to 3 and the container is rebuilt with all 10 rows. An
     * empty list gives the pager an empty adapter and leaves the container's existing rows in
     * place. A null list skips everything but the invalidate calls.
     */
    private void refreshArticles() {
        if (selectedTab == 0 && newsLatest != null) {
            ArrayList<NewsArticle> pagerItems = new ArrayList<NewsArticle>();
            for(int i = 0; i < 4 && i < newsLatest.size(); i++) {
                pagerItems.add(newsLatest.get(i));
            }
            articlesPager.setAdapter(new SliderAdapter(pagerItems, getActivity(), false, true, 1, 2, this));

            // One timer serves the whole fragment. It starts only after setAdapter, so
            // autoScrollTask never sees a null adapter; a TimerTask runs on one timer only, so
            // each new timer (after onStop) gets a fresh one that runs autoScrollTask.
            if (timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() { public void run() { autoScrollTask.run(); } }, 5000L, 5000L);
            }

            // The indicator is rebound after each new adapter so it follows the pages now shown.
            indicator.setViewPager(articlesPager);

            if (newsLatest.size() > 0) {
                if (latestAdapter == null) {
                    latestAdapter = new ArticleListAdapter(newsLatest, getActivity(), false, 1, this, 2);
                }

                // Refresh list
                articlesContainer.removeAllViews();
                for(int i = 0; i < newsLatest.size(); i++){
                    // Each getView call gets a null convertView, so every row is a new view added
                    // straight to the LinearLayout, with no recycling.
                    articlesContainer.addView(latestAdapter.getView(i, null, articlesContainer));
                }
            }
        } else if (selectedTab == 1 && newsTop != null) {
            ArrayList<NewsArticle> pagerItems = new ArrayList<NewsArticle>();
            for(int i = 0; i < 4 && i < newsTop.size(); i++) {
                pagerItems.add(newsTop.get(i));
            }
            articlesPager.setAdapter(new SliderAdapter(pagerItems, getActivity(), false, true, 1,1, this));

            if (timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() { public void run() { autoScrollTask.run(); } }, 5000L, 5000L);
            }

            indicator.setViewPager(articlesPager);

            if (newsTop.size() > 0) {
                if (topAdapter == null) {
                    topAdapter = new ArticleListAdapter(newsTop, getActivity(), false, 1, this, 1);
                }

                // Refresh list
                articlesContainer.removeAllViews();
                for(int i = 0; i < newsTop.size(); i++){
                    articlesContainer.addView(topAdapter.getView(i, null, articlesContainer));
                }
            }
        }
        articlesPager.invalidate();
        indicator.invalidate();
        articlesContainer.invalidate();
    }

    /**
     * Requests GET_NEWS_TOP (the top news, flag 1) or GET_NEWS_LATEST (all news, flag 0), which
     * fill newsTop or newsLatest. The scroll view is hidden until a response arrives, and userId is
     * sent only when logged in.
     */
    private void loadNews(ApiRequest.RequestType type) {
        scrollView.setVisibility(View.GONE);

        // Request URL and type
        String url = "http://203.0.113.10/ClubApp/WebServices/getNews";

        // Send request
        ApiRequest request = new ApiRequest(type, url, ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject body = new JSONObject();
        try {
            body.put("lastId", lastId);
            body.put("lang", 0);
            // flag is 1 only for GET_NEWS_TOP; any other type sends 0.
            body.put("flag", type == ApiRequest.RequestType.GET_NEWS_TOP ? 1 : 0);
            if (UserPrefs.isLoggedIn(getActivity())) {
                body.put("userId", UserPrefs.getUserId(getActivity()));
            }
        } catch (JSONException e) {
            // If a put fails, the request is still sent with the fields that were added before the
            // failure.
            e.printStackTrace();
        }
        request.setBody(body.toString());
        new ContentLoadTask(request, this, getActivity()).execute();
    }

    /**
     * autoScrollTask writes it on the timer thread, and the runnable it posts reads it. onComplete
     * resets it to 0 together with the pager.
     */
    int currentPage = 0;

    /**
     * Runs on the Timer's background thread. It only computes the next page there and posts the
     * setCurrentItem call to handler for the main thread.
     */
    private TimerTask autoScrollTask = new TimerTask() {

        @Override
        public void run() {
            if (articlesPager != null) {
                currentPage = articlesPager.getCurrentItem() + 1;

                // Wraps to page 0 once the next index reaches the adapter's getCount() value. With four
                // pages this gives 3 → 0.
                if (currentPage >= articlesPager.getAdapter().getCount()) {
                    currentPage = 0;
                }

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        articlesPager.setCurrentItem(currentPage);
                    }
                });
            }
        }
    };

    /**
     * Stores the tab, gives the chosen label the primary color and its icon, greys out the other
     * tab, then redraws. If that tab's list has not arrived yet, only the styling changes until
     * its reply reaches onResponse.
     */
    private void selectTab(int tabIndex) {
        selectedTab = tabIndex;

        if (selectedTab == 1) {
            topTabIcon.setVisibility(View.VISIBLE);
            latestTabIcon.setVisibility(View.INVISIBLE);
            topTab.setTextColor(getResources().getColor(com.brivotra.alahlyapp.R.color.primary));
            latestTab.setTextColor(getResources().getColor(com.brivotra.alahlyapp.R.color.divider));
        } else {
            topTabIcon.setVisibility(View.INVISIBLE);
            latestTabIcon.setVisibility(View.VISIBLE);
            topTab.setTextColor(getResources().getColor(com.brivotra.alahlyapp.R.color.divider));
            latestTab.setTextColor(getResources().getColor(com.brivotra.alahlyapp.R.color.primary));
        }
        refreshArticles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.brivotra.alahlyapp.R.layout.fragment_ahlynews, container, false);

        // View initialization
        articlesPager = (ViewPager) view.findViewById(com.brivotra.alahlyapp.R.id.articles_pager);
        progressBar = (CircularProgressView) view.findViewById(com.brivotra.alahlyapp.R.id.progress_bar);
        indicator = (RectangleIndicator) view.findViewById(com.brivotra.alahlyapp.R.id.circleindicator);
        articlesContainer = (LinearLayout) view.findViewById(com.brivotra.alahlyapp.R.id.LinearLayout_ArticlesList);
        handler = new Handler();

        topTab = (TextView) view.findViewById(com.brivotra.alahlyapp.R.id.TextView_SelectionAhly1);
        latestTab = (TextView) view.findViewById(com.brivotra.alahlyapp.R.id.TextView_SelectionAhly2);
        topTabIcon = (ImageView) view.findViewById(com.brivotra.alahlyapp.R.id.ImageView_SelectionAhly1);
        latestTabIcon = (ImageView) view.findViewById(com.brivotra.alahlyapp.R.id.ImageView_SelectionAhly2);

        topTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });

        latestTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectTab(0);
            }
        });

        scrollView = (ScrollView) view.findViewById(com.brivotra.alahlyapp.R.id.ScrollView_Main);

        // Load articles
        this.loadNews(ApiRequest.RequestType.GET_NEWS_TOP);
        // Both requests go out together, and their replies can arrive in either order. Each reply
        // is drawn only if it matches selectedTab, and the first reply hides the progress bar.
        this.loadNews(ApiRequest.RequestType.GET_NEWS_LATEST);

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);
        return view;
    }

    /**
     * Set in onPause(), and cleared in onResume() after onComplete has rebuilt the views.
     */
    boolean paused = false;
    /**
     * Rebuilds the selected tab's pager and list from the lists already loaded and puts the slider
     * back on page 0. Unlike refreshArticles, it neither starts the timer nor rebinds the
     * indicator, so after onStop auto-scroll resumes only when refreshArticles runs again. A null
     * or empty list for the selected tab leaves everything unchanged.
     */
    @Override
    public void onComplete() {
        if (selectedTab == 1){
            if (newsTop != null && newsTop.size() > 0){
                // Copy the featured flag onto the matching cached articles
                if (BrivoTraApp.newsArticles != null) {
                    // Copies getLiked() from newsTop into the shared BrivoTraApp.newsArticles
                    // entry at the same index, but only when both ids match. Indices past the end
                    // of newsTop are skipped. For example, if index 2 holds the same id in both,
                    // that cached entry takes newsTop's value; otherwise it is left alone.
                    for (int i = 0; i < BrivoTraApp.newsArticles.length; i++) {
                        if (i < newsTop.size()) {
                            if (newsTop.get(i).getId() == BrivoTraApp.newsArticles[i].getId())
                                BrivoTraApp.newsArticles[i].setLiked(newsTop.get(i).getLiked());
                        }
                    }
                }
                ArrayList<NewsArticle> topList = new ArrayList<NewsArticle>();
                for(int i = 0; i < 4 && i < newsTop.size(); i++) {
                    topList.add(newsTop.get(i));
                }

                articlesPager.setAdapter(new SliderAdapter(topList, getActivity(), false, true, 1, 1, this));
                articlesPager.setCurrentItem(0);
                currentPage = 0;

                if (topAdapter == null) {
                    topAdapter = new ArticleListAdapter(newsTop, getActivity(), false, 1, this, 1);
                }

                // Refresh list
                articlesContainer.removeAllViews();

                for (int i = 0; i < newsTop.size(); i++) {
                    articlesContainer.addView(topAdapter.getView(i, null, articlesContainer));
                }
            }
        }else {
            if (newsLatest != null && newsLatest.size() > 0) {
                ArrayList<NewsArticle> latestList = new ArrayList<NewsArticle>();
                for (int i = 0; i < 4 && i < newsLatest.size(); i++) {
                    latestList.add(newsLatest.get(i));
                }
                articlesPager.setAdapter(new SliderAdapter(latestList, getActivity(), false, true, 1, 2, this));
                articlesPager.setCurrentItem(0);
                currentPage = 0;

                if (latestAdapter == null) {
                    latestAdapter = new ArticleListAdapter(newsLatest, getActivity(), false, 1, this, 2);
                }

                // Refresh list
                articlesContainer.removeAllViews();
                for (int i = 0; i < newsLatest.size(); i++) {
                    articlesContainer.addView(latestAdapter.getView(i, null, articlesContainer));
                }
            }
        }
    }

    @Override
    public void onResponse(ApiTask response) {
        // Applied only while isAdded() is true. The scroll view is shown after any response, even one
        // for the tab that is not selected.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            // A reply for the tab that is not selected is only stored. It is drawn later, when
            // selectTab switches to that tab and calls refreshArticles.
            if (response.getType() == ApiRequest.RequestType.GET_NEWS_TOP) {
                newsTop = ResponseParser.parseNewsArticles(response.getResponse());
                if (selectedTab == 1) {
                    refreshArticles();
                }
            } else if (response.getType() == ApiRequest.RequestType.GET_NEWS_LATEST) {
                newsLatest = ResponseParser.parseNewsArticles(response.getResponse());
                if (selectedTab == 0) {
                    refreshArticles();
                }
            }
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The progress bar is hidden even when the fragment is detached. The toast is shown only
        // while it is attached.
        progressBar.setVisibility(View.GONE);
        if (isAdded())
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

        @Override
    public void onResume() {
        super.onResume();

        // paused becomes true only in onPause, so the first resume skips this. Each later resume
        // redraws the selected tab through onComplete.
        if (paused) {
            onComplete();
            paused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled Timer cannot schedule again. Setting timer to null lets the next
        // refreshArticles create a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
