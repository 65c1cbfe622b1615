/*
 * Lists videos either for the current sponsor zone or for a gallery album, chosen by the isSponsor
 * argument from newInstance. onCreateView reads the arguments, sets up a two-column grid and calls
 * loadVideos, which posts to the matching web service. onResponse parses the reply with the parser
 * for that mode. It shows sponsor videos in a ListView and gallery videos in the grid, making only
 * one of the two views visible.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.adapters.ImageAdapter;
import com.brivotra.alahlyapp.adapters.LiveGoalAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.VideoThumbnail;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment implements ApiTask.ResponseListener {

    private int albumId;
    private boolean isSponsor = false;
    private ListView listView;
    private RecyclerView recyclerView;
    private CircularProgressView progressBar;

    /**
     * Both values travel in the fragment arguments and are read back in onCreateView before
     * loadVideos runs.
     */
    public static VideoListFragment newInstance(boolean isSponsor, int albumId) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSponsor", isSponsor);
        args.putInt("albumId", albumId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sponsor mode sends the id of BrivoTraApp.sponsorZone and ignores albumId, so that zone
     * must already be set. Other mode sends albumId. If a put fails, that field is left out and
     * the request is still sent.
     */
    private void loadVideos() {
        ApiRequest request;
        if (this.isSponsor) {
            // Both modes use GET_ARTICLES as the request type, so onResponse tells them apart by
            // isSponsor, not by the response type.
            request = new ApiRequest(ApiRequest.RequestType.GET_ARTICLES, "http://203.0.113.10/ClubApp/WebServices/getSponsorZoneVideos", ApiRequest.HttpMethod.POST_REQUEST);
            JSONObject body = new JSONObject();
            try {
                // lang is sent as the string "0" here rather than as a number.
                body.put("lang", "0");
                body.put("sponsorZoneId", BrivoTraApp.sponsorZone.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.setBody(body.toString());
        } else {
            request = new ApiRequest(ApiRequest.RequestType.GET_ARTICLES, "http://203.0.113.10/ClubApp/WebServices/getGalleryVideos", ApiRequest.HttpMethod.POST_REQUEST);
            JSONObject body = new JSONObject();
            try {
                body.put("lang", "0");
                body.put("albumId", this.albumId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.setBody(body.toString());
        }
        new ContentLoadTask(request, this, getActivity()).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.brivotra.alahlyapp.R.layout.fragment_magazines, container, false);

        // Get parameters
        this.isSponsor = this.getArguments().getBoolean("isSponsor");
        this.albumId = this.getArguments().getInt("albumId");

        // View initialization
        progressBar = (CircularProgressView) view.findViewById(com.brivotra.alahlyapp.R.id.progress_bar);
        listView = (ListView) view.findViewById(com.brivotra.alahlyapp.R.id.ListView_Magazines);
        recyclerView = (RecyclerView) view.findViewById(com.brivotra.alahlyapp.R.id.recyclerView);

        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.getContext(), 2);
        // Every third item spans both columns
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0, 3, 6 and so on take the full width, and the two positions after
                // each share a row. Row one holds item 0, row two holds items 1 and 2, and row
                // three holds item 3.
                return ((position % 3 == 0) ? 2 : 1);
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);

        // Load
        this.loadVideos();

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);
        return view;
    }

    @Override
    public void onResponse(ApiTask response) {
        // The response is applied only while isAdded() is true. Otherwise the progress bar stays visible
        // and no adapter is set.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);

            ArrayList<VideoThumbnail> videos;
            if (this.isSponsor) {
                // Sponsor and gallery replies use different parsers, but both return the same list
                // type, which feeds either adapter.
                videos = ResponseParser.parseSponsorVideos(response.getResponse());
            } else {
                videos = ResponseParser.parseVideos(response.getResponse());
            }
            if (this.isSponsor) {
                listView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                LiveGoalAdapter adapter = new LiveGoalAdapter(videos, getActivity());
                listView.setAdapter(adapter);
            } else {
                listView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ImageAdapter adapter = new ImageAdapter(videos, this.getContext(), false);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The progress bar is hidden even after the fragment is detached. The toast needs an
        // attached activity, so it depends on isAdded.
        progressBar.setVisibility(View.GONE);
        if (isAdded())
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }
}
