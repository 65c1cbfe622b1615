/*
 * Shows the event list of one match, taken from the fragment arguments. Each load posts the match
 * id to the minute-by-minute service, and the fragment itself receives the response, parses it
 * into sections and replaces the list adapter. For the current live match, once its start time has
 * passed, a RefreshTimer reloads every 60 s until 105 minutes after kickoff; onStop cancels the
 * timer and onStart restarts it.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.MatchEventsAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.Section;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MinuteByMinuteFragment extends Fragment implements
		ApiTask.ResponseListener {
	private ListView mListView;
	private CircularProgressView progressBar;
	/**
	 * Read from the "match" argument in onCreateView and used by every load and by the header
	 * flag.
	 */
	private FeedItem match;
	/**
	 * Stays null unless both the live-match check and the started check in onCreateView pass, and
	 * in that case onStart and onStop do nothing with it.
	 */
	private RefreshTimer timer;

	public MinuteByMinuteFragment() {

	}

	private void loadMinuteByMinute() {
		ApiRequest request = new ApiRequest(
				ApiRequest.RequestType.GET_AHLY_PEDIA, "http://203.0.113.10/ClubApp/WebServices/getMinutebyMinute",
				ApiRequest.HttpMethod.POST_REQUEST);

		JSONObject json = new JSONObject();
		try {
			json.put("lang", 0);
			// The match id sent is the item's getId() value, and the language is fixed at
			// 0.
			json.put("matchId", match.getId());
		} catch (JSONException e) {
			// A failed put is only printed, and the request is still sent with whatever fields
			// were added.
			e.printStackTrace();
		}
		request.setBody(json.toString());

		new ContentLoadTask(request, this, getActivity()).execute();
	}

	/**
	 * Compares calendar fields from year down to second in the default time zone and returns true
	 * only when now is strictly later. Milliseconds are ignored: for a kickoff at 20:00:00 it
	 * returns false at 20:00:00.900 and true from 20:00:01.
	 */
	private boolean isMatchStarted(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		Calendar matchCalendar = Calendar.getInstance();
		matchCalendar.setTime(new Date(timestamp));

		return calendar.get(Calendar.YEAR) > matchCalendar.get(Calendar.YEAR) ||
				(calendar.get(Calendar.YEAR) == matchCalendar.get(Calendar.YEAR) &&
						(calendar.get(Calendar.MONTH) > matchCalendar.get(Calendar.MONTH) ||
								(calendar.get(Calendar.MONTH) == matchCalendar.get(Calendar.MONTH) &&
										(calendar.get(Calendar.DAY_OF_MONTH) > matchCalendar.get(Calendar.DAY_OF_MONTH) ||
												(calendar.get(Calendar.DAY_OF_MONTH) == matchCalendar.get(Calendar.DAY_OF_MONTH) &&
														(calendar.get(Calendar.HOUR_OF_DAY) > matchCalendar.get(Calendar.HOUR_OF_DAY) ||
																(calendar.get(Calendar.HOUR_OF_DAY) == matchCalendar.get(Calendar.HOUR_OF_DAY) &&
																		(calendar.get(Calendar.MINUTE) > matchCalendar.get(Calendar.MINUTE) ||
																				(calendar.get(Calendar.MINUTE) == matchCalendar.get(Calendar.MINUTE) &&
																						calendar.get(Calendar.SECOND) > matchCalendar.get(Calendar.SECOND))))))))));
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold a FeedItem under "match"; every later step reads it.
        match = (FeedItem) getArguments().get("match");

		View view = inflater.inflate(
				R.layout.fragment_mbym, container, false);
		progressBar = (CircularProgressView) view
				.findViewById(R.id.progress_bar);

		mListView = (ListView) view
				.findViewById(R.id.ListView_MinuteByMinute);

		loadMinuteByMinute();

		ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);

		// refresh timer
		if (BrivoTraApp.liveMatch != null && match.getId().equals(BrivoTraApp.liveMatch.getId())) {
            if (isMatchStarted(match.getTimestamp())) {
                Calendar nowCal = Calendar.getInstance();

                Calendar matchCal = Calendar.getInstance();
                matchCal.setTime(new Date(match.getTimestamp()));
                // The refresh runs until 105 minutes after kickoff. Example: a kickoff at 20:00
                // with now at 20:30 gives 75 minutes, or 4,500,000 ms, with a load on each 60,000
                // ms tick.
                matchCal.add(Calendar.MINUTE, 105);

                long diffInMillis = matchCal.getTime().getTime() - nowCal.getTime().getTime();

                timer = new RefreshTimer(diffInMillis, 60000);
                timer.start();
            }
		}

		return view;
	}

	@Override
	public void onResponse(ApiTask task) {
		if (!isAdded())
			return;

		progressBar.setVisibility(View.GONE);

		final ArrayList<Section> arrayList = ResponseParser.parseStories(task.getResponse());

        // The adapter's header flag is set only when getHasEnded() is exactly "1".
        boolean header = "1".equals(match.getHasEnded());
		// The response replaces the whole adapter, so each timer reload rebuilds the list.
		mListView.setAdapter(new MatchEventsAdapter(arrayList, getActivity(), header));
	}

	@Override
	public void onError(String errorDetails) {
		// The timer, if there is one, keeps running, so the next tick retries the load.
		progressBar.setVisibility(View.GONE);

		if (!isAdded()) return;
		Toast.makeText(getActivity(), errorDetails, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts again the reloads onStop cancelled; the cancel keeps the timer onCreateView
		// started from ticking twice.
		if (timer != null) {
			timer.cancel();
			timer.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping the timer here keeps ticks from calling loadMinuteByMinute until onStart.
		if (timer != null)
			timer.cancel();
	}

	/**
	 * An inner class, so its ticks call this fragment's loadMinuteByMinute; onFinish is empty, so
	 * reloading simply stops when the countdown ends.
	 */
	public class RefreshTimer extends CountDownTimer {

		public RefreshTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			loadMinuteByMinute();
		}

	}
}
