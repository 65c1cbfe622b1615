/*
 * Shows two social feeds, Facebook and Twitter, each fetched by its own POST request; onResponse
 * tells the answers apart by task.getType(). Each answer appends all its items as rows to that
 * feed's list and keeps its first four for the swipeable pager. Whichever feed answers first
 * creates the pager adapter, attaches the indicator and starts a Timer that moves the pager every
 * five seconds. selectTab switches the visible list and the tab styling and swaps the pager's
 * items. onStop cancels the Timer, and onStart schedules a new one once the pager has an adapter.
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
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.SocialNewsAdapter;
import com.brivotra.alahlyapp.adapters.SocialPagerAdapter;
import com.brivotra.alahlyapp.custom.RectangleIndicator;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialMediaFragment extends Fragment implements ApiTask.ResponseListener {

    private ViewPager pager;
    private CircularProgressView progressBar;
    private RectangleIndicator indicator;
    private LinearLayout facebookList;
    private LinearLayout twitterList;
    private View tabLayout;
    private TextView facebookTab;
    private TextView twitterTab;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    /**
     * Created in onCreateView on the main thread; the Timer's background thread posts pager
     * changes through it.
     */
    private Handler handler;
    /**
     * Non-null only while auto-scroll is scheduled; onStop sets it to null so onStart and
     * onResponse know to build a new one.
     */
    private Timer timer;
    /**
     * Written on the Timer thread and read by the runnable that this thread posts to the main
     * thread.
     */
    private int currentPage = 0;

    /**
     * Never changed in this class, so both feed requests send 0.
     */
    int lastId = 0;
    /**
     * Each holds up to four items, the pager's share of that feed's latest answer, and stays null
     * until that feed answers.
     */
    private ArrayList<MediaItem> twitterItems;
    private ArrayList<MediaItem> facebookItems;

    /**
     * The two loaders differ only in URL and request type; the type is what onResponse switches
     * on.
     */
    private void loadFacebookFeed() {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_IN_SOCIAL_MEDIA_FACEBOOK, "http://media.example//2016/club/mobileApp/facebook.php", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("lastId", lastId);
            body.put("lang", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setBody(body.toString());

        new ContentLoadTask(request, this, getActivity()).execute();
    }

    private void loadTwitterFeed() {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_IN_SOCIAL_MEDIA_TWITTER, "http://media.example//2016/club/mobileApp/twitter.php", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
            try {
                body.put("lastId", lastId);
                body.put("lang", "0");
        } catch (JSONException e) {
              e.printStackTrace();
        }

        request.setBody(body.toString());
        new ContentLoadTask(request, this, getActivity()).execute();
    }

    // Advances the pager one page at a time, wrapping back to the first page
    private TimerTask autoScrollTask = new TimerTask() {

        @Override
        public void run() {
            // An exception escaping run() would end the Timer's thread and its schedule, so every
            // exception is swallowed here. For example, a pager without an adapter throws at
            // getCount().
            try {
                if (pager != null) {
                    currentPage = pager.getCurrentItem() + 1;
                    // Wraps to the first page once the next index reaches the adapter's getCount(). For
                    // example, if getCount() gives 4, page 3 goes to 0.
                    if (currentPage >= pager.getAdapter().getCount()) {
                        currentPage = 0;
                    }
                    // A ViewPager must be changed on the main thread, so the move is posted to the
                    // handler instead of being made here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pager.setCurrentItem(currentPage);
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Position 0 shows Facebook and any other value shows Twitter. The adapter cast assumes a
     * SocialPagerAdapter is already set, which the first response of either feed provides.
     */
    private void selectTab(int position) {
        if (position == 0) {
            facebookList.setVisibility(View.VISIBLE);
            twitterList.setVisibility(View.GONE);

            facebookIcon.setVisibility(View.VISIBLE);
            twitterIcon.setVisibility(View.INVISIBLE);

            facebookTab.setTextColor(getResources().getColor(R.color.primary));
            twitterTab.setTextColor(getResources().getColor(R.color.divider));
            if (facebookItems != null) {
                ((SocialPagerAdapter) pager.getAdapter()).setArticles(facebookItems);
            }
        } else {
            twitterList.setVisibility(View.VISIBLE);
            facebookList.setVisibility(View.GONE);

            facebookIcon.setVisibility(View.INVISIBLE);
            twitterIcon.setVisibility(View.VISIBLE);

            facebookTab.setTextColor(getResources().getColor(R.color.divider));
            twitterTab.setTextColor(getResources().getColor(R.color.primary));

            if (twitterItems != null) {
                ((SocialPagerAdapter) pager.getAdapter()).setArticles(twitterItems);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insocialmedia, container, false);

        pager = (ViewPager) view.findViewById(R.id.articles_pager);
        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        indicator = (RectangleIndicator) view.findViewById(R.id.circleindicator);
        facebookList = (LinearLayout) view.findViewById(R.id.LinearLayout_facebook_ArticlesList);
        twitterList = (LinearLayout) view.findViewById(R.id.LinearLayout_twitter_ArticlesList);
        facebookTab = (TextView) view.findViewById(R.id.TextView_SelectionAhly1);
        twitterTab = (TextView) view.findViewById(R.id.TextView_SelectionAhly2);
        facebookIcon = (ImageView) view.findViewById(R.id.ImageView_SelectionAhly1);
        twitterIcon = (ImageView) view.findViewById(R.id.ImageView_SelectionAhly2);
        tabLayout = view.findViewById(R.id.tab_layout);

        facebookTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
            }
        });

        twitterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });

        handler = new Handler();

        // Starts on the Facebook tab before either request is sent.
        selectTab(0);
        // AsyncTask runs the requests one after the other, so Facebook's answers first and fills the pager.
        loadFacebookFeed();
        loadTwitterFeed();

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);

        return view;
    }

    @Override
    public void onResponse(ApiTask task) {
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);


        ArrayList<MediaItem> newMediaItems = ResponseParser.parseNews(task.getResponse());
        if(task.getType()==ApiRequest.RequestType.GET_IN_SOCIAL_MEDIA_FACEBOOK) {
            facebookItems=new ArrayList<>();
            // Keeps at most four items for the pager: ten parsed items give items 0 to 3, and two
            // parsed items give both.
            for (int i=0; i<4 && i < newMediaItems.size(); i++) {
                facebookItems.add(newMediaItems.get(i));
            }
            // Only the first answer to arrive builds the adapter and the timer. The other feed's
            // items wait in their field until selectTab puts them in the pager.
            if (pager.getAdapter() == null) {
                pager.setAdapter(new SocialPagerAdapter(facebookItems, getActivity()));

                // Checked so that a running Timer is not joined by a second one.
                if (timer == null) {
                    timer = new Timer();
                    timer.scheduleAtFixedRate(newAutoScrollTask(), 5000, 5000);
                }

                indicator.setViewPager(pager);
            }

            // Every parsed item, not just the first four, becomes a row. addView appends, so new
            // rows are added after any already in the list.
            if (newMediaItems.size() > 0) {
                SocialNewsAdapter adapter = new SocialNewsAdapter(newMediaItems, getActivity());

                for (int i = 0; i < newMediaItems.size(); i++) {
                    // getView is called with no view to recycle, so each row is a new view added
                    // directly to the layout.
                    facebookList.addView(adapter.getView(i, null, facebookList));
                }
            }
        }else if(task.getType()==ApiRequest.RequestType.GET_IN_SOCIAL_MEDIA_TWITTER) {
            // Mirrors the Facebook branch, using the Twitter list and items.
            twitterItems=new ArrayList<>();
            for (int i=0; i<4 && i < newMediaItems.size(); i++) {
                twitterItems.add(newMediaItems.get(i));
            }
            if (pager.getAdapter() == null) {
                pager.setAdapter(new SocialPagerAdapter(twitterItems, getActivity()));

                if (timer == null) {
                    timer = new Timer();
                    timer.scheduleAtFixedRate(newAutoScrollTask(), 5000, 5000);
                }

                indicator.setViewPager(pager);
            }

            if (newMediaItems.size() > 0) {
                SocialNewsAdapter adapter = new SocialNewsAdapter(newMediaItems, getActivity());

                for (int i = 0; i < newMediaItems.size(); i++) {
                    twitterList.addView(adapter.getView(i, null, twitterList));
                }
            }
        }
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);

        if (isAdded())
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    // A TimerTask can be scheduled only once, so every new Timer gets a fresh task running autoScrollTask.
    private TimerTask newAutoScrollTask() {
        return new TimerTask() {
            @Override
            public void run() {
                autoScrollTask.run();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the auto-scroll that onStop cancelled, once a feed has given the pager its adapter.
        if (timer == null && pager != null && pager.getAdapter() != null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(newAutoScrollTask(), 5000, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling ends the Timer's thread. A cancelled Timer cannot take new tasks, so the
        // field is set to null to let onStart or a later response build a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
