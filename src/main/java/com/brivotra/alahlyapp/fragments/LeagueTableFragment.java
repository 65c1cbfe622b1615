/*
 * Shows the league standings in a list, fetched by a POST request that ContentLoadTask runs and
 * answers through onResponse or onError on this fragment. The parsed table is held in a field, so
 * a view re-created while the fragment instance lives is filled from it without a new request. An
 * OrientationListener is enabled in onCreateView and onResume and disabled in onPause. When the
 * device turns to landscape, the table's tab is current and an app-wide flag says the landscape
 * table has not been shown yet, the listener starts LandscapeTableActivity.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.OrientationListener;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.LandscapeTableActivity;
import com.brivotra.alahlyapp.adapters.TableAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.PlayerProfile;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeagueTableFragment extends Fragment implements ApiTask.ResponseListener{

    private ListView listView;
    private CircularProgressView progressBar;
    /**
     * Null until the first response is parsed; onCreateView checks it to choose between showing
     * the table and loading it.
     */
    private ArrayList<PlayerProfile> standings;
    OrientationListener orientationListener;

    private Handler handler=new Handler();

    /**
     * Passes this fragment as the listener, so the answer comes back through onResponse or
     * onError.
     */
    private void loadLeagueTable() {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_NEWS, "http://203.0.113.10/ClubApp/WebServices/getLeagueTable", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("lang", "0");
        } catch (JSONException e) {
            // Only a failing put lands here; the request is still sent with the body as it stands.
            e.printStackTrace();
        }

        request.setBody(body.toString());

        new ContentLoadTask(request, this, getActivity()).execute();
    }

    private void populateTable() {
        // A new adapter replaces any earlier one, so each call redraws the list from standings as
        // it is now.
        listView.setAdapter(new TableAdapter(standings, getActivity(),false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaguetable, container, false);


        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        listView = (ListView) view.findViewById(R.id.ListView_LeagueTable);


        // lastOrientation starts at -1, becomes 1 once a landscape reading is handled and 0 on a
        // portrait one. For example, the readings portrait, landscape, landscape, portrait,
        // landscape act only on the first and last landscape.
        orientationListener = new OrientationListener(getContext()) {
            int lastOrientation = -1;
            @Override
            public void onOrientationTypeChanged(int orientation) {
                if (orientation==Configuration.ORIENTATION_LANDSCAPE) {
                    // Open the landscape table only once per switch to landscape
                    if(lastOrientation!=1) {
                        Log.d("Sensor", "Landscape");
                        // The table's tab index depends on BrivoTraApp.liveMatch: 1 without a live
                        // match, 2 with one. BrivoTraApp.landscapeTableShown is app-wide and is
                        // never cleared in this class.
                        if (BrivoTraApp.liveMatch==null) {
                            // Opens only when the app-wide current tab index matches; a landscape
                            // turn on another tab still sets lastOrientation to 1 without opening
                            // anything.
                            if (!BrivoTraApp.landscapeTableShown && BrivoTraApp.currentTabIndex == 1) {
                                LeagueTableFragment.this.startActivity(new Intent(LeagueTableFragment.this.getActivity(),LandscapeTableActivity.class));
                                BrivoTraApp.landscapeTableShown =true;
                            }
                        } else {
                            if (!BrivoTraApp.landscapeTableShown && BrivoTraApp.currentTabIndex == 2) {
                                LeagueTableFragment.this.startActivity(new Intent(LeagueTableFragment.this.getActivity(),LandscapeTableActivity.class));
                                BrivoTraApp.landscapeTableShown =true;
                            }
                        }
                        lastOrientation = 1;
                    }
                }else if (orientation==Configuration.ORIENTATION_PORTRAIT) {
                    lastOrientation=0;
                }
            }
        };
        orientationListener.enable();

        // Non-null means a response already arrived for this fragment instance, so the spinner is
        // hidden and no request is made.
        if (standings != null) {
            progressBar.setVisibility(View.GONE);
            populateTable();
        } else {
            loadLeagueTable();
        }

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);

        return view;
    }

    @Override
    public void onResponse(ApiTask task) {
        // A response that arrives after the fragment has left its activity is dropped, because
        // getActivity() would give the adapter null.
        if (!isAdded()) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        standings = ResponseParser.parseLeagueTable(task.getResponse());
        // The parsed table is also kept app-wide in BrivoTraApp.leagueTable.
        BrivoTraApp.leagueTable=standings;
        populateTable();
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);
        if (!isAdded()) return;
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the disable in onPause(). The listener is also enabled in onCreateView.
        orientationListener.enable();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the fragment is paused, a rotation cannot open the landscape activity.
        orientationListener.disable();
    }
}
