/*
 * Lists the goals of one match, given as a FeedItem in the arguments. It POSTs the match id and
 * shows the parsed result, or a no-content text when the result is empty. When the match is the
 * app's live match and kick-off is already past, a MatchCountdownTimer repeats the request each
 * minute until 105 minutes after kick-off. onStop cancels the timer and onStart starts it again;
 * the timer field is set only in onCreateView, so a match that is not live never reloads.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.LiveGoalsAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.VideoCover;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveGoalsFragment extends Fragment implements ApiTask.ResponseListener {

    private ListView listView;
    private View view;
    private CircularProgressView progressBar;

    /**
     * Read from the arguments in onCreateView; loadLiveGoals and the live-match check both use its
     * id.
     */
    private FeedItem match;

    /**
     * Called once from onCreateView and then on each timer tick. Every call starts a new
     * ContentLoadTask, and each answer replaces the list adapter in onResponse.
     */
    private void loadLiveGoals() {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_AHLY_PEDIA,
                "http://203.0.113.10/ClubApp/WebServices/getLiveGoals", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("lang", 0);
            body.put("matchId", match.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setBody(body.toString());

        new ContentLoadTask(request, this, getActivity()).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The arguments must hold a FeedItem under "match". Its getId() is sent as matchId
        // and compared with the live match.
        match = (FeedItem) arguments.get("match");


        view = inflater.inflate(R.layout.fragment_livegoals, container, false);

        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        listView = (ListView) view.findViewById(R.id.ListView_AhlyPedia);

        loadLiveGoals();

        // For the live match, refresh the goals every minute until 105 minutes after kick-off
        if (BrivoTraApp.liveMatch != null && match.getId().equals(BrivoTraApp.liveMatch.getId())) {
            // Worked example: kick-off at 20:00 with now at 20:30 gives an end of 21:45 and a diff
            // of 75 minutes, so about one reload a minute for 75 minutes. If now is already past
            // the end, diff is negative and CountDownTimer goes straight to onFinish, which does
            // nothing.
            if (isPast(match.getTimestamp())) {
                Calendar now = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.setTime(new Date(match.getTimestamp()));
                end.add(Calendar.MINUTE, 105);
                long diff = end.getTime().getTime() - now.getTime().getTime();
                countdownTimer = new MatchCountdownTimer(diff, DateUtils.MINUTE_IN_MILLIS);
                countdownTimer.start();
            }
        }

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);

        return view;
    }

    @Override
    public void onResponse(ApiTask task) {
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);

        ArrayList<VideoCover> liveGoals = ResponseParser.parseLiveGoals(task.getResponse());


        listView.setAdapter(new LiveGoalsAdapter(liveGoals, getActivity()));
        // The no-content text is set both ways, because each reload can turn an empty list into a
        // filled one or the reverse.
        if (liveGoals.size() <= 0) {
            view.findViewById(R.id.no_content_textView).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.no_content_textView).setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);
        if (!isAdded()) return;
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    // True when the current time is later than the given timestamp, compared down to the second
    private boolean isPast(long matchTimestamp) {
        // Both instants are read in the default time zone and compared field by field from year
        // down to second. Milliseconds are ignored, so for a kick-off at 20:00:00.500 the check
        // stays false until 20:00:01.
        Calendar date = Calendar.getInstance();

        Calendar matchDate = Calendar.getInstance();
        matchDate.setTime(new Date(matchTimestamp));

        if (date.get(Calendar.YEAR) > matchDate.get(Calendar.YEAR)) {
            return true;
        } else if (date.get(Calendar.YEAR) == matchDate.get(Calendar.YEAR)) {
            if (date.get(Calendar.MONTH) > matchDate.get(Calendar.MONTH)) {
                return true;
            } else if (date.get(Calendar.MONTH) == matchDate.get(Calendar.MONTH)) {
                if (date.get(Calendar.DAY_OF_MONTH) > matchDate.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                } else if (date.get(Calendar.DAY_OF_MONTH) == matchDate.get(Calendar.DAY_OF_MONTH)) {
                    if (date.get(Calendar.HOUR_OF_DAY) > matchDate.get(Calendar.HOUR_OF_DAY)) {
                        return true;
                    } else if (date.get(Calendar.HOUR_OF_DAY) == matchDate.get(Calendar.HOUR_OF_DAY)) {
                        if (date.get(Calendar.MINUTE) > matchDate.get(Calendar.MINUTE)) {
                            return true;
                        } else if (date.get(Calendar.MINUTE) == matchDate.get(Calendar.MINUTE)) {
                            if (date.get(Calendar.SECOND) > matchDate.get(Calendar.SECOND)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stays null unless onCreateView found a live match that had already started; onStart and
     * onStop do nothing while it is null.
     */
    private MatchCountdownTimer countdownTimer;

    /**
     * Inner rather than static, so each tick can call this fragment's loadLiveGoals.
     */
    public class MatchCountdownTimer extends CountDownTimer {

        public MatchCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            loadLiveGoals();
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts again the reloads onStop cancelled; the cancel keeps the timer onCreateView
        // started from ticking twice.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops further reloads until onStart. The field itself is left set.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

    }
}
