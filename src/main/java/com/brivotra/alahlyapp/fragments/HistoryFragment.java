/*
 * Shows a vertical list of history entries fetched from the club web service. onCreateView binds
 * the progress indicator and RecyclerView, then calls fetchHistory, whose request reports back to
 * this fragment through the ResponseListener methods. onResponse hides the progress indicator and
 * installs an adapter built from the parsed items; onError hides it and shows the message as a
 * toast.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.ContactsAdapter;
import com.brivotra.alahlyapp.data.AboutItem;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment implements ApiTask.ResponseListener {

    private CircularProgressView progressView;
    private RecyclerView recyclerView;
    private ArrayList<AboutItem> historyItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);

        progressView = (CircularProgressView) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true); // performance optimization

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The request is sent on every view creation, so recreating the view fetches the list
        // again.
        fetchHistory();

        return view;
    }

    private void fetchHistory() {
        ApiRequest req = new ApiRequest(ApiRequest.RequestType.GET_HISTORY, "http://203.0.113.10/ClubApp/WebServices/getHistories", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject jsonObject = new JSONObject();
        try {
            // The POST body is a JSON object holding only the key lang with value 0.
            jsonObject.put("lang", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setBody(jsonObject.toString());
        // This fragment is the listener, so the result arrives in onResponse or onError below.
        new ContentLoadTask(req, this, getActivity()).execute();
    }

    @Override
    public void onResponse(ApiTask task) {
        if (!isAdded()) { // not attached to any activity currently
            return;
        }

        progressView.setVisibility(View.GONE);
        // The parsed list is kept in historyItems and handed straight to a new adapter, replacing
        // any adapter set earlier.
        historyItems = ResponseParser.parseHistories(task.getResponse());
        recyclerView.setAdapter(new ContactsAdapter(historyItems, getContext(), false, false, false));
    }

    @Override
    public void onError(String error) {
        progressView.setVisibility(View.GONE);
        // The progress indicator is hidden even when detached, but the toast needs an attached
        // activity, so it is skipped then.
        if (!isAdded()) return;
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

}
