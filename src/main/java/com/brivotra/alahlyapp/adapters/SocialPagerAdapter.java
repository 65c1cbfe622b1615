/*
 * Pages through social media items in a ViewPager, building each page much like a
 * SocialNewsAdapter row: source header with background, logo and Arabic label, a screen-width
 * image, caption and comment count. instantiateItem inflates the page, adds it to the pager and
 * records it in views by position; destroyItem removes it again. The page view itself is the key
 * object that isViewFromObject compares. setArticles swaps the list and, because getItemPosition
 * returns POSITION_NONE, makes the pager rebuild every page.
 */
package com.brivotra.alahlyapp.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.SocialItemInnerActivity;
import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SocialPagerAdapter extends PagerAdapter {

	private ArrayList<MediaItem> articles;
	/**
	 * Used as the Context for inflation, Picasso, the window service and starting activities.
	 */
	private Activity activity;
	/**
	 * Page views indexed by position; sized from the list in the constructor and reallocated in
	 * setArticles, so its length matches getCount.
	 */
	private ViewGroup[] views;
	private ProgressDialog progressDialog;

	public SocialPagerAdapter(ArrayList<MediaItem> articles, Activity activity) {
		this.activity = activity;
		this.views = new ViewGroup[articles.size()];
		this.articles = articles;
		// A non-cancelable dialog carrying the waiting string, created with the activity at
		// construction.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(
				R.string.waiting));
		progressDialog.setCancelable(false);

	}

	@Override

	public int getItemPosition(Object object) {
		// POSITION_NONE tells ViewPager every existing page is stale, so after
		// notifyDataSetChanged all pages are destroyed and re-instantiated from the current list.
		return POSITION_NONE;
	}

	/**
	 * Uses the View-based PagerAdapter signature; pager must be a ViewPager, since it is cast to
	 * one to add the page.
	 */
	@Override
	public Object instantiateItem(View pager, int position) {
		LayoutInflater inflater = LayoutInflater.from(pager.getContext());
		final MediaItem article = this.articles.get(position);
		final ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.item_slider_social, (ViewGroup) pager, false);
		TextView tvArticleSource = (TextView) view
				.findViewById(R.id.TextView_ArticleSource);
		tvArticleSource.setText(article.getType());

		// Case-sensitive match; anything other than exactly Facebook or Twitter gets the YouTube
		// styling and label.
		if (article.getType().equals("Facebook")) {
			tvArticleSource.setBackgroundResource(R.drawable.header_bg_facebook);
			tvArticleSource.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.logo_facebook, 0);
			tvArticleSource.setText("فيسبوك");
		} else if (article.getType().equals("Twitter")) {
			tvArticleSource.setBackgroundResource(R.drawable.header_bg_twitter);
			tvArticleSource.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.logo_twitter, 0);
			tvArticleSource.setText("تويتر");
		} else {
			tvArticleSource.setBackgroundResource(R.drawable.header_bg_youtube);
			tvArticleSource.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.logo_youtube, 0);
			tvArticleSource.setText("يوتيوب");
		}

		ImageView ivImage = (ImageView) view
				.findViewById(R.id.ImageView_Article);
		// An empty image URL skips loading, so the layout's default image stays.
		if (!article.getImageUrl().isEmpty()) {
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Resized to a screen-wide square with centerInside so the whole image shows; this
			// page uses the full-size placeholder rather than the small one of the list row.
			Picasso.with(activity).load(article.getImageUrl()).centerInside()
					.resize(display.getWidth(), display.getWidth())
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.placeholder).into(ivImage);
		}

		final TextView tvArticleTitle = (TextView) view
				.findViewById(R.id.TextView_ArticleTitle);
		tvArticleTitle.setText(article.getCaption());

		TextView tvTotal = (TextView) view
				.findViewById(R.id.TextView_CommentsCount);
		tvTotal.setText(article.getCommentCount());

		view.findViewById(R.id.ImageView_Like).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		view.findViewById(R.id.ImageView_Share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent
								.putExtra(Intent.EXTRA_SUBJECT, article.getCaption());
						sendIntent.putExtra(Intent.EXTRA_TEXT, article.getLink());

						sendIntent.setType("text/plain");
						activity.startActivity(sendIntent);
					}
				});
		// The share handler stays attached, but INVISIBLE keeps the button's space and stops it
		// from receiving taps.
		view.findViewById(R.id.ImageView_Share).setVisibility(View.INVISIBLE);

		((ViewPager) pager).addView(view);
		// Fonts are applied after the page is added to the pager; the title's typeface is set
		// last, so it decides the title's final font.
		ViewUtils.applyTypeface(view, activity, false);
		tvArticleTitle.setTypeface(ViewUtils.getTypeface(activity));
		// Stores the page at its position; the array length equals getCount because the
		// constructor and setArticles both size it from the list.
		this.views[position] = view;

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped item is handed to SocialItemInnerActivity through the static
				// BrivoTraApp.selectedMediaItem, as the intent has no extras.
				BrivoTraApp.selectedMediaItem = article;
				activity.startActivity(new Intent(activity,
						SocialItemInnerActivity.class));

			}
		});
		return view;
	}

	/**
	 * Removes exactly the view returned by instantiateItem, since that view is also the key
	 * object.
	 */
	@Override
	public void destroyItem(View f, int position, Object object) {
		((ViewPager) f).removeView((View) object);

	}

	/**
	 * The list and the views array are replaced before notifyDataSetChanged, so pages rebuilt
	 * afterwards are indexed into an array of the new size.
	 */
	public void setArticles(ArrayList<MediaItem> articles) {
		this.articles = articles;
		this.views = new ViewGroup[articles.size()];
		this.notifyDataSetChanged();
	}

	/**
	 * Identity comparison works because instantiateItem returns the page view itself as the key.
	 */
	@Override
	public boolean isViewFromObject(View v, Object o) {
		return (v == o);
	}

	@Override
	public int getCount() {
		return this.articles.size();
	}

}
