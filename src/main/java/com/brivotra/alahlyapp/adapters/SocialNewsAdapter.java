/*
 * Builds a ListView row for each social media item, showing its source with a matching header
 * background, logo and Arabic label, an image, caption, comment count and date. getView inflates a
 * new row on each call and binds every field in it. Tapping a row stores the item in a static
 * field of BrivoTraApp and then opens SocialItemInnerActivity.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.SocialItemInnerActivity;
import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SocialNewsAdapter extends BaseAdapter {
	private ArrayList<MediaItem> articles;
	private Context context;

	public SocialNewsAdapter(ArrayList<MediaItem> articles, Context context) {
		this.context = context;
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return this.articles.size();
	}

	@Override
	public Object getItem(int position) {
		return this.articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it is not tied to the item and changes if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		final MediaItem article = this.articles.get(position);

		View view = inflater.inflate(R.layout.item_news_social, parent, false);
		TextView tvArticleSource = (TextView) view
				.findViewById(R.id.TextView_ArticleSource);
		// The raw type is set first and then replaced by the label from one of the three branches
		// below.
		tvArticleSource.setText(article.getType());

		// Matched case-sensitively; any type other than exactly Facebook or Twitter, including
		// facebook in lower case, gets the YouTube styling and label.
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
		// An empty image URL skips loading, leaving the layout's default image in place.
		if (!article.getImageUrl().isEmpty()) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// centerInside scales the image down to fit a square the width of the screen without
			// cropping, unlike the center crop used in ImageAdapter.
			Picasso.with(context).load(article.getImageUrl())
					.centerInside()
					.resize(display.getWidth(), display.getWidth())
					.placeholder(R.drawable.placeholder_small)
					.error(R.drawable.placeholder_small).into(ivImage);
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
						context.startActivity(sendIntent);
					}
				});
		// The share handler is attached, but the button is then set INVISIBLE, so it keeps its
		// space in the layout and receives no taps.
		view.findViewById(R.id.ImageView_Share).setVisibility(View.INVISIBLE);

		TextView tvArticleDate = (TextView) view
				.findViewById(R.id.TextView_ArticleDate);
		tvArticleDate.setText(article.getDate());
		article.getDate();

		// The row-wide typeface pass runs first, and the title's typeface is set after it, so that
		// call decides the title's final font.
		ViewUtils.applyTypeface((ViewGroup) view, context, false);
		tvArticleTitle.setTypeface(ViewUtils.getTypeface(context));
		

		
		// The item is handed over through the static BrivoTraApp.selectedMediaItem before the
		// activity starts, as the intent carries no extras.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrivoTraApp.selectedMediaItem = article;
				context.startActivity(new Intent(context,
						SocialItemInnerActivity.class));

			}
		});
		return view;
	}

}
