/*
 * Loads one list from the server and shows it in a vertical RecyclerView, with a spinner until the
 * reply arrives. The index argument picks the request type and endpoint. The reply comes back
 * through onResponse, which picks the parser and adapter flags from the task's type rather than
 * from the index. Each request sends the same JSON body, lang 0. The fetch starts in onCreateView,
 * so the list is loaded again every time the view is recreated.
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

/**
 * One list page of the club's profile: index 3 lists the abouts, 1 the members and any other
 * index the contacts (2, the history, is HistoryFragment).
 */
public class InfoListFragment extends Fragment implements ApiTask.ResponseListener {

    private CircularProgressView progressView;
    private RecyclerView recyclerView;

    public static InfoListFragment newInstance(int index) {
        InfoListFragment fragment = new InfoListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        progressView = (CircularProgressView) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        fetchItems();

        return view;
    }

    private void fetchItems() {
        ApiRequest req;
        // Only 3 and 1 are matched explicitly; every other value, 2 included, falls through to the
        // contacts request.
        int index = getArguments().getInt("index");
        if (index == 3)
            req = new ApiRequest(ApiRequest.RequestType.GET_ABOUTS, "http://203.0.113.10/ClubApp/WebServices/getAbouts", ApiRequest.HttpMethod.POST_REQUEST);
        else if (index == 1)
            req = new ApiRequest(ApiRequest.RequestType.GET_MEMBERS, "http://203.0.113.10/ClubApp/WebServices/getMembers", ApiRequest.HttpMethod.POST_REQUEST);
        else
            req = new ApiRequest(ApiRequest.RequestType.GET_CONTACTS, "http://203.0.113.10/ClubApp/WebServices/getContacts", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject jsonObject = new JSONObject();
        // If put threw, the trace would be printed and an empty object, {}, would still be sent.
        try {
            jsonObject.put("lang", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setBody(jsonObject.toString());
        // Passes this fragment as the listener whose onResponse or onError receives the result.
        new ContentLoadTask(req, this, getActivity()).execute();
    }

    @Override
    public void onResponse(ApiTask task) {
        // The reply can arrive after the fragment has left its activity. Returning here avoids
        // touching the views and getContext while detached, when getContext is null.
        if (!isAdded()) {
            return;
        }

        progressView.setVisibility(View.GONE);
        ArrayList<AboutItem> items;
        if (task.getType() == ApiRequest.RequestType.GET_ABOUTS)
            items = ResponseParser.parseAboutsList(task.getResponse());
        else if (task.getType() == ApiRequest.RequestType.GET_MEMBERS)
            items = ResponseParser.parseMembers(task.getResponse());
        else
            items = ResponseParser.parseContacts(task.getResponse());
        // For the three types fetchItems sends, exactly one flag is true, matching the type that
        // chose the parser, so the adapter knows which kind of rows it holds.
        recyclerView.setAdapter(new ContactsAdapter(items, getContext(),
                task.getType() == ApiRequest.RequestType.GET_ABOUTS,
                task.getType() == ApiRequest.RequestType.GET_MEMBERS,
                task.getType() == ApiRequest.RequestType.GET_CONTACTS));
    }

    @Override
    public void onError(String error) {
        // No adapter is set on this path, so the list stays empty behind the toast.
        progressView.setVisibility(View.GONE);
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }
}
