/*
 * Builds one list row per content entry, choosing layout, text and tap action by the entry's type.
 * Type 0 is a section header with its separator hidden. Type 1 opens ArticleInnerActivity, and
 * type 2 opens a dialog with the response's title and image. Every other type opens the
 * thumbnail's link in another app. Each call inflates a new view rather than reusing the one
 * passed in.
 */
package com.brivotra.alahlyapp.adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.ArticleInnerActivity;
import com.brivotra.alahlyapp.data.ContentEntry;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MagazineAdapter2 extends BaseAdapter {

	private Context context;
	/**
	 * Held as passed in, not copied; getView reads entries by position.
	 */
	private ArrayList<ContentEntry> items;

	public MagazineAdapter2(ArrayList<ContentEntry> items,
			Context context) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// A placeholder, not the entry; getView reads items directly.
		return new Object();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View i, final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		final ContentEntry item = items.get(position);
		final View v;
		// Only types 0, 1 and 2 are tested; any other value, such as 3, falls to the thumbnail
		// branch, which needs getThumbnail to return an object.
		if (item.getType() == 0) {
			v = inflater.inflate(R.layout.item_settings_group, parent, false);
			{
				TextView titleTextView = (TextView) v
						.findViewById(R.id.TextView_Title1);
				titleTextView.setText(item.getName());
			}

			LinearLayout spliter = (LinearLayout) v.findViewById(R.id.sperator);
			spliter.setVisibility(View.GONE);

			// The flag is true only for header rows; all other branches pass false.
			ViewUtils.applyTypeface((ViewGroup) v, context, true);
		} else if (item.getType() == 1) {
			v = inflater.inflate(R.layout.item_magazine, parent, false);

			TextView nameTextView = (TextView) v
					.findViewById(R.id.TextView_Name);
			nameTextView.setText(item.getArticle().getTitle());

			ViewUtils.applyTypeface((ViewGroup) v, context, false);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The article travels through the static BrivoTraApp.selectedArticle, not the
					// Intent. It must be set before startActivity so ArticleInnerActivity can read
					// it.
					BrivoTraApp.selectedArticle = item.getArticle();
					Intent i = new Intent(context, ArticleInnerActivity.class);
					i.putExtra("type", 1);
					context.startActivity(i);
				}
			});
		} else if (item.getType() == 2) {
			v = inflater.inflate(R.layout.item_magazine, parent, false);
			TextView nameTextView = (TextView) v
					.findViewById(R.id.TextView_Name);
			nameTextView.setText(item.getResponse().getTitle());

			ViewUtils.applyTypeface((ViewGroup) v, context, false);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final Dialog dialog = new Dialog(context);
					// Requested before setContentView further down, as Android requires for window
					// features.
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = LayoutInflater.from(context);
					// No parent is given because setContentView attaches the view to the dialog's
					// window.
					final View dialogView = inflater.inflate(
							R.layout.dialog_image, null);
					TextView title = (TextView) dialogView
							.findViewById(R.id.title);
					title.setText(item.getResponse().getTitle());

					ImageView image = (ImageView) dialogView
							.findViewById(R.id.ImageView_Article);

					try {
						// An empty URL skips Glide and leaves the layout's default image; the
						// catch also absorbs a null URL, so the dialog still opens.
						if (!item.getResponse().getOriginalImage().isEmpty()) {
							Glide.with(context)
									.load(item.getResponse().getOriginalImage())
									.placeholder(R.drawable.placeholder)
									.error(R.drawable.placeholder)
									.into(image);
						}
					} catch (Exception e) {
					}

					// Cancel only dismisses; the dialog is built anew on the next tap.
					dialogView.findViewById(R.id.cancle)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

					// Fonts here are set on the title and button alone, not through applyTypeface.
					title.setTypeface(ViewUtils.getTitleTypeface(context));
					TextView btn = (TextView) dialogView.findViewById(R.id.cancle);
					btn.setTypeface(ViewUtils.getTitleTypeface(context));
					dialog.setContentView(dialogView);
					dialog.show();
				}
			});

		} else {
			v = inflater.inflate(R.layout.item_magazine, parent, false);
			TextView nameTextView = (TextView) v
					.findViewById(R.id.TextView_Name);
			nameTextView.setText(item.getThumbnail().getTitle());

			ViewUtils.applyTypeface((ViewGroup) v, context, false);

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(item.getThumbnail().getLink()));
						// With no app for the link, ActivityNotFoundException is caught and a
						// toast is shown, so the tap does not crash the app.
						context.startActivity(browserIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context,
								"No application can handle this request.",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			});
		}
		// Every branch assigns v from inflate, so a view is always returned.
		return v;
	}
}
