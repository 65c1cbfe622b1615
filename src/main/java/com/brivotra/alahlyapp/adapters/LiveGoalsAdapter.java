/*
 * Backs a list of VideoCover items. getView inflates a fresh item_live_goal row for each position
 * and fills it with the title, thumbnail and date. A tap on the row opens the item's link in
 * whatever app handles ACTION_VIEW, and shows a toast if none exists. The share view sends the
 * title and link as plain text. The list and context are kept as passed, so getCount follows
 * whatever the caller's list holds at the moment it is called.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.VideoCover;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LiveGoalsAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied: row i shows element i of the caller's list.
	 */
	private ArrayList<VideoCover> articles;
	private Context context;

	public LiveGoalsAdapter(ArrayList<VideoCover> articles, Context context) {
		this.context = context;
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever the list changes order or length.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		final VideoCover article = articles.get(position);

		// A new row is inflated on every call and convertView is not reused, so no image or
		// listener from an earlier row can carry over.
		View convertView_ = inflater.inflate(R.layout.item_live_goal, parent,
				false);

		TextView tv = (TextView) convertView_
				.findViewById(R.id.TextView_ArticleTitle);
		tv.setText(article.getTitle());

		ImageView im = (ImageView) convertView_
				.findViewById(R.id.ImageView_Article);
		// Any exception from reading the thumbnail URL or from Glide is swallowed, and the image
		// view keeps its layout default. An empty URL skips loading in the same way.
		try {
			if (!article.getThumbnailUrl().isEmpty()) {
				Glide.with(context)
						.load(article.getThumbnailUrl())
						.placeholder(R.drawable.placeholder_small)
						.error(R.drawable.placeholder_small).into(im);
			}
		} catch (Exception e) {
		}

		TextView dateTv = (TextView) convertView_.findViewById(R.id.TextView_ArticleDate);
		dateTv.setText(new ArabicDate(article.getDate())
				.formatDateTimeInline());

		// The row-wide typeface pass runs first and the title's typeface is set after it, so the
		// title ends with getTypeface's font whatever applyTypeface gave it.
		ViewUtils.applyTypeface((ViewGroup) convertView_, context, false);
		tv.setTypeface(ViewUtils.getTypeface(context));

		convertView_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The link is parsed as given. An empty or malformed link still builds an
					// Intent, and only the case with no handling app is caught.
					Intent browse = new Intent(Intent.ACTION_VIEW,
							Uri.parse(article.getLink()));
					context.startActivity(browse);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "No application can handle this request.", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

		});

		convertView_.findViewById(R.id.TextView_Share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent sharingIntent = new Intent();
				sharingIntent.setAction(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						article.getTitle());
				sharingIntent
						.putExtra(Intent.EXTRA_TEXT, article.getLink());
				sharingIntent.setType("text/plain");

				// Started directly, with no chooser and no catch around it, unlike the row tap
				// above.
				context.startActivity(sharingIntent);

			}
		});

		return convertView_;

	}
}
