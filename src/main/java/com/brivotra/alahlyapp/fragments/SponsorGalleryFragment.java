/*
 * Loads the images of BrivoTraApp.sponsorZone from the server and shows them in a two-column grid
 * in which every third item takes a full row. The isSponsor argument, stored by newInstance,
 * chooses which parser reads the reply and is passed inverted to SponsorGridAdapter. The request
 * starts in onCreateView, so each new view loads again; onResponse or onError hides the progress
 * bar.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.SponsorGridAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-column grid of gallery or sponsor images for BrivoTraApp.sponsorZone.
 */
public class SponsorGalleryFragment extends Fragment implements ApiTask.ResponseListener {
    private CircularProgressView progressBar;
    private RecyclerView recyclerView;
    private boolean isSponsor = false;

    /**
     * The flag goes into the arguments Bundle, which the system restores when it recreates the
     * fragment. onCreateView reads it back with getArguments, so an instance made without this
     * method has no arguments to read.
     */
    public static SponsorGalleryFragment newInstance(boolean isSponsor) {
        SponsorGalleryFragment sponsorGalleryFragment = new SponsorGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSponsor", isSponsor);
        sponsorGalleryFragment.setArguments(bundle);

        return sponsorGalleryFragment;
    }

    private void loadSponsors() {
        // Here lang is sent as the string "0", together with the sponsor zone's id.
        ApiRequest req = new ApiRequest(ApiRequest.RequestType.GET_SPONSERS, "http://203.0.113.10/ClubApp/WebServices/getSponsorZoneGalleries", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("lang", "0");
            // BrivoTraApp.sponsorZone must be set before this view is created.
            body.put("sponsorZoneId", BrivoTraApp.sponsorZone.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.setBody(body.toString());

        // The activity is passed as the context for the request task.
        ContentLoadTask contentLoadTask = new ContentLoadTask(req, this, getActivity());
        contentLoadTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);

        isSponsor = getArguments().getBoolean("isSponsor");

        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: positions 0, 3 and 6 span both columns, while 1 and 2 or 4 and 5 share
                // a row, so 7 items fill 5 rows.
                if (position % 3 == 0) return 2;
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        loadSponsors();

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(),false);

        return view;
    }

    @Override
    public void onResponse(ApiTask task) {
        // The view may be gone by the time the reply arrives; isAdded guards against touching it
        // then.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);

            // A raw list holds whichever element type the chosen parser returns.
            ArrayList tmp;
            if (isSponsor)
                tmp = ResponseParser.parseSponsorGalleries(task.getResponse());
            else
                tmp = ResponseParser.parseImages(task.getResponse());

            ArrayList tmp2 = new ArrayList<>();

            for (int i = 0; i < 4 && i < tmp.size(); i++) {
                tmp2.add(tmp.get(i));
            }

            // The adapter receives the full parsed list; its third argument is true for galleries
            // and false for sponsors.
            SponsorGridAdapter sponsorGridAdapter = new SponsorGridAdapter(tmp, getActivity(), !isSponsor);
            recyclerView.setAdapter(sponsorGridAdapter);
        }
    }

    @Override
    public void onError(String message) {
        // The toast is shown only while the fragment is attached, because otherwise getActivity()
        // could be null.
        progressBar.setVisibility(View.GONE);
        if (isAdded())
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
