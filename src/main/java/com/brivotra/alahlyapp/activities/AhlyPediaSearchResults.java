/*
 * Searches the articles for the query passed in the launching intent and lists the hits. onCreate
 * reads the query and looks up the list, spinner and empty-state views, then loadResults posts the
 * query. The activity is its own ResponseListener, so onResponse or onError hides the spinner.
 * onResponse then fills the list, and onError shows the error text.
 */
package com.brivotra.alahlyapp.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.AhlyPediaAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiRequest.HttpMethod;
import com.brivotra.alahlyapp.data.ApiRequest.RequestType;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.ApiTask.ResponseListener;
import com.brivotra.alahlyapp.data.ArticleItem;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONObject;

public class AhlyPediaSearchResults extends BaseActivity implements ResponseListener{
	private String query;
	private CircularProgressView progressView;
	private ListView resultsList;
	private TextView noResultsView;
	
	/**
	 * Sends the query with lang fixed at 0. A JSON error is only logged, and the body may then
	 * lack fields.
	 */
	private void loadResults() {
		ApiRequest apiRequest = new ApiRequest(RequestType.GET_AHLY_PEDIA,
				"http://203.0.113.10/ExampleApp/WebServices/searchAhlyPedia",
				HttpMethod.POST_REQUEST);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lang", 0);
			jsonObject.put("query", query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiRequest.setBody(jsonObject.toString());
		new ContentLoadTask(apiRequest, this, this).execute();
	}
	
	@Override
	public void onResponse(ApiTask apiTask) {
		progressView.setVisibility(View.GONE);
		// Parses the reply into ArticleItems. The adapter is set even for an empty list, and after
		// that the no-results text is made visible.
		ArrayList<ArticleItem> list = ResponseParser.parseAhlyPediaPosts(apiTask.getResponse());
		resultsList.setAdapter(new AhlyPediaAdapter(list, this,false));
		
		if(list.size() == 0){
			noResultsView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onError(String error) {
		// On failure the no-results text stays hidden, so the toast is the only sign of the error.
		progressView.setVisibility(View.GONE);
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ahly_pedia_results);
		
		RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if (!translucentDecor) {
			headerContainer.addView(inflater.inflate(
					R.layout.header_news_inner_smaller, headerContainer, false));
		} else {
			headerContainer.addView(inflater.inflate(
					R.layout.header_news_inner, headerContainer, false));
		}
		
		((TextView) findViewById(R.id.TextView_Title)).setText(BrivoTraApp.currentTitle);
		
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
					finish();
			}
		});
		
		findViewById(R.id.logo).setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
					finish();
			}
		});

		// Requires the launching intent to carry extras, since getExtras returns null otherwise
		// and this line throws. A missing query key gives a null query.
		query = getIntent().getExtras().getString("query");
		
		progressView = (CircularProgressView)findViewById(R.id.progress_bar);
		resultsList = (ListView) findViewById(R.id.ListView_AhlyPedia);
		noResultsView = (TextView) findViewById(R.id.TextView_NoResults);
		
		// Called after the three views are found, because both callbacks use them.
		loadResults();
		
		ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
		
	}
	
}
