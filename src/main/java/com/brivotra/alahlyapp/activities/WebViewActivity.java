/*
 * Opens the URL passed in the "webview_url" extra inside an in-app WebView with JavaScript
 * enabled. ProgressWebViewClient shows the spinner as soon as it is constructed and hides it when
 * a page finishes. It keeps every clicked link inside this WebView. The header title is left
 * blank, and logo and back finish the activity.
 */
package com.brivotra.alahlyapp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class WebViewActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);

		RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Header);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(!translucentDecor) {

			headerLayout.addView(inflater.inflate(R.layout.header_news_inner_smaller, headerLayout, false));
		}
		else{

			headerLayout.addView(inflater.inflate(R.layout.header_news_inner, headerLayout, false));
		}

		findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				WebViewActivity.this.finish();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				WebViewActivity.this.finish();
			}
		});

		TextView titleTextView = (TextView)findViewById(R.id.TextView_Title);

		titleTextView.setText("");

		CircularProgressView progressView = (CircularProgressView) findViewById(R.id.progress_bar);

		WebView webView = (WebView)findViewById(R.id.WebView_View);

		webView.setWebViewClient(new ProgressWebViewClient(progressView));

		webView.getSettings().setJavaScriptEnabled(true);

		// getExtras returns null when the intent carries no extras, which would throw here; the
		// launcher must supply "webview_url".
		String url = getIntent().getExtras().getString("webview_url");

        webView.loadUrl(url);

		ViewUtils.applyTypeface((ViewGroup)getWindow().getDecorView(), this, false);
   	}
	
	/**
	 * A non-static inner class, so each instance holds a reference to the enclosing activity.
	 */
	public class ProgressWebViewClient extends WebViewClient {

		private CircularProgressView progressView;

		public ProgressWebViewClient (CircularProgressView loadingView) {

			this.progressView = loadingView;

			// Shown in the constructor so the spinner is already visible before loadUrl starts.
			this.progressView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

			// Hidden on every finished page but only shown in the constructor, so later in-page
			// navigations run without a spinner.
			progressView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
			// Loads the URL itself and returns true, so every link stays in this WebView instead
			// of going to an external app.
			view.loadUrl(url);

	        return true;
	    }
	 }

}
