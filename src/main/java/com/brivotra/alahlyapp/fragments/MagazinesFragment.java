/*
 * Shows magazines fetched from a web service as a list grouped by title. onCreateView keeps
 * references to the progress view and list, then starts a ContentLoadTask with this fragment as
 * its listener. The task reports back through onResponse or onError, which hide the progress view
 * and either fill the list or show a toast. Both callbacks read the views set in onCreateView, so
 * the request must start only after those are assigned.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.NewsSectionsAdapter;
import com.brivotra.alahlyapp.data.Account;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazinesFragment extends Fragment implements ApiTask.ResponseListener {

    private ListView magazinesList;
    private CircularProgressView progressBar;

    private void loadMagazines() {
        // The request is tagged GET_MAGAZINES and sent as a POST whose JSON body is set below.
        ApiRequest magazinesTask = new ApiRequest(ApiRequest.RequestType.GET_MAGAZINES,
                "http://203.0.113.10/ClubApp/WebServices/getMagazines", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject request = new JSONObject();
        try {
            // The body carries only a lang field with the string "0". The catch just logs, so a
            // failed put would send an empty object.
            request.put("lang", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        magazinesTask.setBody(request.toString());

        // Passing this as the listener routes the result to onResponse or onError. The activity
        // serves as the task's context.
        new ContentLoadTask(magazinesTask, this, getActivity()).execute();
    }

    public MagazinesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magazines, container, false);

        // These are the views
        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        magazinesList = (ListView) view.findViewById(R.id.ListView_Magazines);

        // Started only after both views are found, because the callbacks use them.
        loadMagazines();
        // Apply appropriate size to all the views
        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);
        return view;
    }

    @Override
    public void onResponse(ApiTask task) {
        // The response can arrive after the fragment is detached, when getActivity would be null
        // for the adapter, so the list is filled only while attached.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            // Each pair holds a magazine title and the accounts listed under it.
            // NewsSectionsAdapter renders one section per pair.
            List<Pair<String, ArrayList<Account>>> magazines = ResponseParser.groupMagazinesByTitle(task.getResponse());
            magazinesList.setAdapter(new NewsSectionsAdapter(magazines, getActivity()));
        }
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);
        // The toast needs an attached activity for its context.
        if (isAdded())
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }
}
