/*
 * Opens a page from the "webview_url" extra in a WebView with JavaScript and plugins enabled and a
 * default WebChromeClient. The header title comes from the "url_title" extra. The activity is
 * single-use: onPause destroys the WebView and finishes, so leaving the screen ends the page and
 * its playback. Its ProgressWebViewClient hides the spinner at once and keeps link navigation
 * inside the WebView.
 */
package com.brivotra.alahlyapp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class YouTubeActivity extends BaseActivity {

	/**
	 * Held in a field so onPause can destroy it.
	 */
	private WebView webView;

	/**
	 * Back runs the default handling and then calls finish as well.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();

		finish();
	}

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

				YouTubeActivity.this.finish();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				YouTubeActivity.this.finish();
			}
		});

        String title = getIntent().getStringExtra("url_title");

		String url = getIntent().getExtras().getString("webview_url");

		((TextView)findViewById(R.id.TextView_Title)).setText(title);

		CircularProgressView progressView = (CircularProgressView) findViewById(R.id.progress_bar);

		webView = (WebView)findViewById(R.id.WebView_View);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new ProgressWebViewClient(progressView));

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setAllowFileAccess(false);
		
		webView.loadUrl(url);
   	}
	
	public class ProgressWebViewClient extends WebViewClient {
		
		private CircularProgressView progressView;

		public ProgressWebViewClient (CircularProgressView loadingView) {

			this.progressView = loadingView;

			// Hidden at construction, unlike the web screen's client, so the spinner is never
			// shown here.
			this.progressView.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

			progressView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
			// Loads the URL itself and returns true, keeping every link inside this WebView.
			view.loadUrl(url);

	        return true;
	    }
	 }

	@Override
	protected void onPause() {

		super.onPause();

		// A destroyed WebView cannot be used again, so the activity is finished right after and
		// never resumes with it.
		if (webView != null)
				webView.destroy();

		finish(); // call this to finish the current activity

	}

	/**
	 * Only delegates; nothing is reloaded because pausing has already finished the activity.
	 */
	@Override
	protected void onResume() {

		super.onResume();
	}

}
