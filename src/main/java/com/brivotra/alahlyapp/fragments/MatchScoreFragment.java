/*
 * Shows a scores table for one tournament at a time. onCreateView loads a banner ad, wires up the
 * spinner and calls loadTournaments, whose response fills the spinner with tournament names and
 * keeps the key/value pairs in tournaments. Each spinner selection calls loadScores with the key
 * at the same position. That response reaches this fragment's onResponse, which fills the
 * ListView.
 */
package com.brivotra.alahlyapp.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.MatchScoreAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.KeyValue;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows list of team rankings scores.
 */
public class MatchScoreFragment extends Fragment implements AdapterView.OnItemSelectedListener, ApiTask.ResponseListener {

	private CircularProgressView progressBar;
	private ArrayList<FeedItem> scores;
	private ArrayList<KeyValue> tournaments;
	private ListView leagueTable;
	private Spinner tournamentSpinner;

	/**
	 * Posts {"lang":"0"}. The reply goes to the anonymous listener below, not to this fragment,
	 * and on success it leaves the progress bar showing until scores load or an error occurs.
	 */
	private void loadTournaments() {
		ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_NEWS, "http://203.0.113.10/ClubApp/WebServices/getTournaments", ApiRequest.HttpMethod.POST_REQUEST);
		JSONObject jobject = new JSONObject();

		try
		{
			jobject.put("lang", "0");

		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		request.setBody(jobject.toString());

		ContentLoadTask task = new ContentLoadTask(request, new ApiTask.ResponseListener() {

			@Override
			public void onResponse(ApiTask response) {
				// Work stops here once the fragment is detached, because the spinner and the
				// resources belong to its view.
				if (isAdded())
				{

					try
					{
						tournaments = ResponseParser.parseTournaments(response.getResponse());

						// Values are copied in list order, so spinner position i always names
						// tournaments.get(i), whose key onItemSelected sends.
						String[] arr = new String[tournaments.size()];
						for(int i = 0; i < arr.length; i++){
							arr[i] = tournaments.get(i).value;
						}

						ArrayAdapter<String> adapter = new ArrayAdapter<>(BrivoTraApp.getAppContext(), R.layout.textview_spinner, arr);
						tournamentSpinner.setAdapter(adapter);

					} catch (Exception e)
					{

					}
				}
			}

			@Override
			public void onError(String error) {
				// The progress bar is hidden before the isAdded check; only the toast needs an
				// attached activity.
				progressBar.setVisibility(View.GONE);
				if (!isAdded()) return;
				Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
			}
		}, getActivity());
		
		task.execute();

	}

	/**
	 * Posts lang and tournamentId with this fragment as the listener, so results reach onResponse
	 * or onError. Each selection starts a new task, and whichever reply arrives last sets the
	 * table.
	 */
	private void loadScores(String tourId) {
		ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_NEWS, "http://203.0.113.10/ClubApp/WebServices/getScores", ApiRequest.HttpMethod.POST_REQUEST);
		JSONObject jobject = new JSONObject();

		try
		{
			jobject.put("lang", "0");
			jobject.put("tournamentId", tourId);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		request.setBody(jobject.toString());

		ContentLoadTask task = new ContentLoadTask(request, this, getActivity());
		task.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_match_score, container, false);

		AdView mAdView = (AdView) view.findViewById(R.id.adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
		leagueTable = (ListView) view.findViewById(R.id.ListView_LeagueTable);

		tournamentSpinner = (Spinner) view.findViewById(R.id.spinner);

		tournamentSpinner.setOnItemSelectedListener(this);
		// SRC_ATOP tints the spinner's background drawable with primary_light and keeps the
		// drawable's shape.
		tournamentSpinner.getBackground().setColorFilter(getResources().getColor(R.color.primary_light), PorterDuff.Mode.SRC_ATOP);

		loadTournaments();

		ViewUtils.applyTypeface(view, getActivity(), false);

		return view;
	}

	@Override
	public void onResponse(ApiTask response) {
		// Results that arrive after the fragment is detached are dropped, so getActivity() is
		// never null when the adapter is built.
		if (isAdded())
		{
			progressBar.setVisibility(View.GONE);
			// The ApiTask text read through getResponse() is what the parser turns into rows.
			scores = ResponseParser.parseMatches(response.getResponse());

			leagueTable.setAdapter(new MatchScoreAdapter(scores, getActivity(), true));
		}
	}

	@Override
	public void onError(String error) {
		progressBar.setVisibility(View.GONE);
		if (!isAdded()) return;
		Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// The spinner position indexes tournaments directly; for example, choosing the third entry
		// sends tournaments.get(2).key as tournamentId.
		loadScores(tournaments.get(i).key);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
