/*
 * Runs one search for the query passed in the launching intent and lists the results. onCreate
 * builds the header, binds the views and calls performSearch, which posts the query through a
 * ContentLoadTask with this activity as listener. onResponse parses the reply into content entries
 * for the adapter, and onError hides the spinner and toasts the message.
 */
package com.brivotra.alahlyapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.MagazineAdapter2;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.ContentEntry;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Search results.
 */

public class SearchResultsActivity extends BaseActivity implements ApiTask.ResponseListener {

    private CircularProgressView progressView;
    /**
     * Read from the "query" extra in onCreate. The launching intent must carry extras, because
     * getExtras() returns null otherwise.
     */
    private String query;
    private ListView resultsList;
    private TextView noResultsView;

    private void performSearch() {
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestType.GET_AHLY_PEDIA, "http://203.0.113.10/ClubApp/WebServices/search", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject jsonObject = new JSONObject();
        try {
            // lang is sent as 0 on every search.
            jsonObject.put("lang", 0);
            jsonObject.put("query", query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiRequest.setBody(jsonObject.toString());
        // This activity serves as both the response listener and the context.
        new ContentLoadTask(apiRequest, this, this).execute();
    }

    @Override
    public void onResponse(ApiTask task) {
        // The spinner is hidden on both outcomes.
        progressView.setVisibility(View.GONE);
        ArrayList<ContentEntry> contentEntries = ResponseParser.parseNewsSections(task.getResponse());
        resultsList.setAdapter(new MagazineAdapter2(contentEntries, this));
        // The adapter is set even for an empty list. The no-results label is shown only in that
        // case and is never hidden again, since each screen runs one search.
        if(contentEntries.size() == 0)
            noResultsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String error) {
        progressView.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ahly_pedia_results);

        // Set up the header.
        RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(!translucentDecor)
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner_smaller, headerContainer, false));
        else
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner, headerContainer, false));
        TextView title = (TextView) findViewById(R.id.TextView_Title);
        // The title is stored in the application class's static pageTitle before being displayed.
        BrivoTraApp.pageTitle = getResources().getString(R.string.search_results);
        title.setText(BrivoTraApp.pageTitle);

        // Back button.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        query = getIntent().getExtras().getString("query");
        progressView = (CircularProgressView) findViewById(R.id.progress_bar);
        resultsList = (ListView) findViewById(R.id.ListView_AhlyPedia);
        noResultsView = (TextView) findViewById(R.id.TextView_NoResults);
        // The views are bound before performSearch, so the handlers can use them when the response
        // arrives.
        performSearch();

        ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
    }
}
