/*
 * Shows one month of upcoming matches at a time in a list, with arrows stepping through twelve
 * month labels. fetchLeagueTable posts to the upcoming-matches service, groups the parsed matches
 * into leagueMap keyed by month label, and then calls showSelectedMonth. showSelectedMonth reads
 * the shared monthIndex and leagueMap, so arrow taps before the response arrives show an empty
 * list. The header, search bar, user picture and logo link are set up once in onCreateView.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.adapters.LeagueTableAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class PredictAndWinFragment extends SearchBarFragment {

    private CircularProgressView progressView;
    private TextView monthText;
    private ListView leagueList;
    private LinearLayout mainLayout;
    private ImageView arrowRight;
    private ImageView arrowLeft;
    /**
     * Keys are looked up with entries of monthNames, so a month shows matches only when the
     * parser's key equals that label exactly.
     */
    private HashMap<String, ArrayList<FeedItem>> leagueMap;
    private ArrayList<String> monthKeys = new ArrayList<>();
    /**
     * Calendar.MONTH is zero-based, with January as 0, so it indexes the twelve monthNames entries
     * directly.
     */
    private int monthIndex = Calendar.getInstance().get(Calendar.MONTH);
    private String[] monthNames = {"يناير", "فبراير", "مارس", "ابريل", "مايو", "يونيو", "يوليو", "اغسطس", "سبتمبر", "اكتوبر", "نوفمبر", "ديسمبر"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_games, container, false);

        RelativeLayout header = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Header);
        LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (!((BaseActivity) getActivity()).translucentDecor) {
            header.addView(inf.inflate(R.layout.header_small, header, false));
        } else {
            header.addView(inf.inflate(R.layout.header, header, false));
        }

        setupSearchBar(getResources().getString(R.string.predictandwin), view);
        BrivoTraApp.currentTitle = getResources().getString(R.string.predictandwin);

        final ImageView userImage = (ImageView) view.findViewById(R.id.ImageView_User);
        // A logged-in user with a non-empty stored image URL gets it loaded by Glide, with
        // default_user as placeholder and on error. Every other case sets default_user directly.
        if (UserPrefs.isLoggedIn(getActivity())) {
            if (!UserPrefs.getProfileImage(getActivity()).isEmpty()) {
                try {
                    Glide.with(getActivity()).load(UserPrefs.getProfileImage(getActivity())).placeholder(R.drawable.default_user).error(R.drawable.default_user).into(userImage);
                } catch (Exception ignored) {
                }
            } else {
                userImage.setImageResource(R.drawable.default_user);
            }
        } else {
            userImage.setImageResource(R.drawable.default_user);
        }

        progressView = (CircularProgressView) view.findViewById(R.id.progress_bar);
        monthText = (TextView) view.findViewById(R.id.TextView_Month);
        leagueList = (ListView) view.findViewById(R.id.ListView_LeagueTable);
        mainLayout = (LinearLayout) view.findViewById(R.id.main);
        arrowRight = (ImageView) view.findViewById(R.id.Arrow_Right);
        arrowLeft = (ImageView) view.findViewById(R.id.Arrow_Left);

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // wrap around to the last month
                if ((monthIndex - 1 >= 0)) {
                    monthIndex--;
                    showSelectedMonth();
                } else {
                    monthIndex = monthNames.length - 1;
                    showSelectedMonth();
                }

            }
        });

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // wrap around to the first month
                if (monthIndex + 1 < monthNames.length) {
                    monthIndex++;
                    showSelectedMonth();
                } else {
                    monthIndex = 0;
                    showSelectedMonth();
                }

            }
        });

        // Until the response arrives, leagueMap is null, so showSelectedMonth shows an empty list
        // for any month.
        fetchLeagueTable();

        view.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The logo navigates only when the host is a HomeActivity; any other host ignores
                // the tap.
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).showFragment(0, false);
                }
            }
        });

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);

        return view;
    }

    private void fetchLeagueTable() {

        ApiRequest req = new ApiRequest(ApiRequest.RequestType.GET_UPCOMMING_MATCH,
                "http://203.0.113.10/ClubApp/WebServices/getUpcomingMatches",
                ApiRequest.HttpMethod.POST_REQUEST);
        req.setBody(new JSONObject().toString());
        new ContentLoadTask(req, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                if (!isAdded()) { // not attached to any activity currently
                    return;
                }

                // monthKeys is rebuilt from the map's key set, whose order HashMap does not
                // define.
                leagueMap = ResponseParser.groupMatchesByMonth(task.getResponse());
                monthKeys = new ArrayList<>();
                for (String key : leagueMap.keySet()) {
                    monthKeys.add(key);
                }
                // Shows the month at monthIndex, which starts at the current month.
                showSelectedMonth();
                // The progress view is hidden and the main layout revealed only after the selected
                // month is drawn.
                progressView.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                progressView.setVisibility(View.GONE);
                // The progress view is hidden even if detached; the toast is shown only while
                // attached.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        }, getActivity()).execute();
    }

    /**
     * Sets the month label and an adapter for that month's matches. If leagueMap is null or lacks
     * the label, an empty list is shown instead.
     */
    private void showSelectedMonth() {
        monthText.setText(monthNames[monthIndex]);
        if (leagueMap != null && leagueMap.containsKey(monthNames[monthIndex])) {
            ArrayList<FeedItem> teams = leagueMap.get(monthNames[monthIndex]);
            // Sorts the list stored in the map in place by FeedItem's natural order, so that
            // stored list keeps the order for later visits.
            Collections.sort(teams);
            leagueList.setAdapter(new LeagueTableAdapter(teams, getActivity()));
        } else {
            leagueList.setAdapter(new LeagueTableAdapter(new ArrayList<FeedItem>(), getActivity()));
        }
    }

}
