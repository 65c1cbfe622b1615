/*
 * Loads one of three article feeds chosen by the "type" argument and shows it in two ways: up to
 * the first four items in an auto-advancing slider, and every item as a view added to a
 * LinearLayout. onCreateView starts the request. onResponse parses the feed, builds both displays
 * and starts a Timer that pages the slider; onStop cancels the Timer. Both adapters get this
 * fragment as a CompletionListener, and onComplete rebuilds both displays from the cached list.
 * onResume also calls onComplete after any pause. The Timer thread computes the next slide in
 * currentPage and posts the page change to the main thread through handler.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.AddArticleActivity;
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

public class ArticlesFragment2 extends Fragment implements ApiTask.ResponseListener, CompletionListener {

    private ViewPager articlesPager;
    private CircularProgressView progressBar;
    private RectangleIndicator indicator;
    private LinearLayout articlesList;
    private ArticleListAdapter listAdapter;
    private FloatingActionButton addButton;
    /**
     * The last parsed feed, kept so onComplete can rebuild without a new request; null until the
     * first response.
     */
    private ArrayList<NewsArticle> articles;
    /**
     * Sent as lastId; nothing in this class changes it from 0.
     */
    int lastId = 0;
    /**
     * Null means no timer is running. onResponse creates one only while it is null; onStop cancels
     * it and sets it back to null.
     */
    private Timer slideTimer;
    /**
     * Created in onCreateView on the main thread, so runnables posted to it from the Timer thread
     * run where views may be touched.
     */
    private Handler handler;
    /**
     * False only for type 0. It is passed to both adapters and kept so onComplete builds them the
     * same way.
     */
    private boolean sportsStyle;

    /**
     * Both values go into the arguments bundle. loadArticles, onCreateView, onResponse and
     * onComplete read them back from there.
     */
    public static ArticlesFragment2 newInstance(int flag, int type) {
        ArticlesFragment2 fragment = new ArticlesFragment2();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public ArticlesFragment2() {
        // Required empty public constructor
    }

    private void loadArticles() {
        ApiRequest request;
        // Type 0 picks getArticles, type 2 picks getOtherSportsNews, and any other value falls
        // back to getNews. Each has its own RequestType.
        if (getArguments().getInt("type") == 0)
            request = new ApiRequest(ApiRequest.RequestType.GET_ARTICLES, "http://203.0.113.10/ClubApp/WebServices/getArticles", ApiRequest.HttpMethod.POST_REQUEST);
        else if (getArguments().getInt("type") == 2)
            request = new ApiRequest(ApiRequest.RequestType.GET_OTHER_NEWS, "http://203.0.113.10/ClubApp/WebServices/getOtherSportsNews", ApiRequest.HttpMethod.POST_REQUEST);
        else
            request = new ApiRequest(ApiRequest.RequestType.GET_NEWS, "http://203.0.113.10/ClubApp/WebServices/getNews", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject params = new JSONObject();
        try {
            params.put("lastId", lastId);
            params.put("lang", "0");
            // For type 2 the flag value is sent under sportId, and otherwise under flag; in both
            // cases it is sent as a string. Example: flag 5 gives "sportId":"5".
            if (getArguments().getInt("type") == 2)
                params.put("sportId", getArguments().getInt("flag") + "");
            else
                params.put("flag", getArguments().getInt("flag") + "");
            if (UserPrefs.isLoggedIn(getActivity()))
                params.put("userId", UserPrefs.getUserId(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setBody(params.toString());
        // This fragment is the ResponseListener, so onResponse or onError receives the outcome.
        new ContentLoadTask(request, this, getActivity()).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_articles, container, false);
        articlesPager = (ViewPager) view.findViewById(R.id.articles_pager);
        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        indicator = (RectangleIndicator) view.findViewById(R.id.circleindicator);
        articlesList = (LinearLayout) view.findViewById(R.id.LinearLayout_ArticlesList);
        addButton = (FloatingActionButton) view.findViewById(R.id.add_article);
        handler = new Handler();
        loadArticles();
        // The add button is shown only for type 0 with flag 0; it opens AddArticleActivity.
        if (getArguments().getInt("type") == 0 && getArguments().getInt("flag") == 0) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), AddArticleActivity.class));
                }
            });
        } else
            addButton.setVisibility(View.GONE);
        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);
        return view;
    }

    @Override
    public void onResponse(ApiTask task) {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            // Cleared first so a parser branch always supplies the list used below.
            articles = null;
            if (getArguments().getInt("type") == 0) {
                articles = ResponseParser.parseArticleList(task.getResponse());
                sportsStyle = false;
            } else if (getArguments().getInt("type") == 2) {
                articles = ResponseParser.parseOtherSportArticles(task.getResponse());
                sportsStyle = true;
            } else {
                articles = ResponseParser.parseNewsArticles(task.getResponse());
                sportsStyle = true;
            }
            // the slider shows at most the first four articles
            ArrayList<NewsArticle> tempList = new ArrayList<>();
            // Example: with 6 articles indices 0 to 3 are copied, and with 2 articles both are
            // copied.
            for (int i = 0; i < 4; i++)
                if (i < articles.size())
                    tempList.add(articles.get(i));

            // This fragment is passed as the CompletionListener, so the slider adapter can trigger
            // onComplete.
            articlesPager.setAdapter(new SliderAdapter(tempList, getActivity(), sportsStyle, getArguments().getInt("type"), getArguments().getInt("flag"), this));

            // A TimerTask can be scheduled only once, so each new timer (after onStop) gets a fresh
            // one that runs slideTask. Slides advance every 5000 ms after a 5000 ms delay.
            if (slideTimer == null) {
                slideTimer = new Timer();
                slideTimer.scheduleAtFixedRate(new TimerTask() { public void run() { slideTask.run(); } }, 5000, 5000);
            }
            // Bound after the adapter is set, so the indicator sees the current slide count.
            indicator.setViewPager(articlesPager);

            // With an empty feed, listAdapter is not created and the list keeps whatever views it
            // had.
            if (articles.size() > 0) {
                listAdapter = new ArticleListAdapter(articles, getActivity(), sportsStyle, getArguments().getInt("type"), this, getArguments().getInt("flag"));
                // Cleared before adding, so a repeated response does not duplicate rows.
                articlesList.removeAllViews();
                // Every row is built at once with no convertView, so there is no recycling; the
                // cost grows with the size of the feed.
                for (int i = 0; i < articles.size(); i++)
                    articlesList.addView(listAdapter.getView(i, null, articlesList));
            }
        }
    }


    @Override
    public void onError(String errorMessage) {
        // Hidden even when detached; the toast alone needs the isAdded check.
        progressBar.setVisibility(View.GONE);


        if (isAdded())
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Written on the Timer thread and read by the runnable posted to the main thread.
     */
    private int currentPage = 0;


    // advances the slider to the next page, wrapping around at the end
    private TimerTask slideTask = new TimerTask() {
        @Override
        public void run() {
            try {
                if (articlesPager != null) {
                    // Example: with 4 slides on slide 3, currentPage becomes 4, which is at least
                    // 4, so it wraps to 0.
                    currentPage = articlesPager.getCurrentItem() + 1;
                    if (currentPage >= articlesPager.getAdapter().getCount())
                        currentPage = 0;
                    // setCurrentItem touches views, so it runs on the main thread through handler
                    // rather than on the Timer thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            articlesPager.setCurrentItem(currentPage);
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    };


    @Override
    public void onComplete() {
        if (articles != null && articles.size() > 0) {
            ArrayList<NewsArticle> tempList = new ArrayList<>();
            for (int i = 0; i < 4; i++)
                if (i < articles.size())
                    tempList.add(articles.get(i));
            articlesPager.setAdapter(new SliderAdapter(tempList, getActivity(), sportsStyle, getArguments().getInt("type"), getArguments().getInt("flag"), this));

            articlesPager.setCurrentItem(0);
            currentPage = 0;
            articlesList.removeAllViews();
            // Reuses listAdapter from onResponse. It is non-null here because both places require
            // a non-empty articles list.
            for (int i = 0; i < articles.size(); i++)
                articlesList.addView(listAdapter.getView(i, null, articlesList));
        }
    }

    /**
     * Set in onPause() and consumed in onResume(), which calls onComplete once and then clears the flag.
     */
    boolean refreshPending = false;

    /**
     * onResume follows every onPause, so any return from a pause rebuilds the displays; on the
     * first resume the flag is still false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshPending) {
            onComplete();
            refreshPending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshPending = true;
    }

    @Override
    public void onStop() {
        // Setting the field to null lets the next onResponse schedule a new timer; a cancelled
        // Timer cannot be scheduled again.
        super.onStop();
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
    }
}
