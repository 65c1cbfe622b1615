/*
 * Loads the club's contacts once in onCreate and shows them in a vertical RecyclerView. The
 * request posts a body with lang 0. The activity is its own ResponseListener: onResponse parses
 * the reply with ResponseParser.parseContacts and gives the list to a ContactsAdapter in contact
 * mode, and onError shows the message. Both callbacks hide the spinner.
 */
package com.brivotra.alahlyapp.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.ContactsAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The club's contacts, loaded from getContacts.
 */
public class ContactUsActivity extends BaseActivity implements ApiTask.ResponseListener {

    private CircularProgressView progressView;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (!translucentDecor) {
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner_smaller, headerContainer, false));
        } else {
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner, headerContainer, false));
        }
        ((TextView) findViewById(R.id.TextView_Title)).setText(getResources().getString(R.string.settings16));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressView = (CircularProgressView) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_CONTACTS, "http://203.0.113.10/ClubApp/WebServices/getContacts", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject body = new JSONObject();
        try {
            // lang is sent as the number 0.
            body.put("lang", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setBody(body.toString());
        // The activity is passed both as the listener and as the context.
        new ContentLoadTask(request, this, this).execute();

        ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
    }

    @Override
    public void onResponse(ApiTask task) {
        progressView.setVisibility(View.GONE);
        // The flags false, false, true select contact rows. There is no background-image fallback
        // and no round member photo, and the call and map buttons appear where an item has a
        // number or coordinates.
        recyclerView.setAdapter(new ContactsAdapter(ResponseParser.parseContacts(task.getResponse()), this, false, false, true));
    }

    @Override
    public void onError(String error) {
        // The spinner is hidden on error too, so it does not keep spinning after a failed load.
        progressView.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }
}
