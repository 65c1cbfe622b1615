/*
 * Builds a sectioned list of Account entries in which each section takes two rows: an even row
 * with a header and an odd row with content. Position p belongs to section p / 2. Section 0 is
 * handled separately: its header shows a fixed Arabic label instead of the section name, and its
 * content is a single large cell for the section's first entry. Each later section's content row
 * holds a three-column RecyclerView grid, backed by a new MagazineAdapter over that section's
 * whole list.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.Account;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NewsSectionsAdapter extends BaseAdapter {

	/**
	 * Each pair is a section title and its entries, held by reference.
	 */
	private List<Pair<String, ArrayList<Account>>> sections;
	private Context context;

	public NewsSectionsAdapter(List<Pair<String, ArrayList<Account>>> sections,
			Context context) {
		this.context = context;
		this.sections = sections;
	}

	@Override
	public int getCount() {
		// each section has a header row and a content row
		return sections.size() * 2;
	}

	@Override
	public Object getItem(int position) {
		// A fresh Object on each call, carrying no data.
		return new Object();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		View convertView_;

		// Positions 0 and 1 belong to section 0, and the general layout starts at 2. Example:
		// position 4 is section 2's header and position 5 is its grid.
		if (position > 1) {

			Pair<String, ArrayList<Account>> obj = sections.get(position / 2);
			
			if (position % 2 == 1) {
				// A new RecyclerView setup, layout manager and adapter are created every time this
				// row is drawn, because convertView is not reused.
				convertView_ = inflater.inflate(R.layout.item_new_magazine, parent,
						false);

				RecyclerView recyclerView = (RecyclerView) convertView_
						.findViewById(R.id.recyclerView);

				recyclerView.setHasFixedSize(true);
				recyclerView.setLayoutManager(new GridLayoutManager(
						this.context, 3));

				// large false gives the small cells. A section with no entries gives an empty
				// grid.
				recyclerView.setAdapter(new MagazineAdapter(obj.second, context, false));
			} else {
				convertView_ = inflater.inflate(R.layout.item_settings_group, parent,
						false);
				
				TextView tv = (TextView) convertView_
						.findViewById(R.id.TextView_Title1);
				tv.setText(obj.first);
				
				LinearLayout lv = (LinearLayout) convertView_
						.findViewById(R.id.sperator);
				lv.setVisibility(View.GONE);
		
				ViewUtils.applyTypeface((ViewGroup) convertView_, context, true);
				
				
			}

		} else {

			// the first section shows only its latest issue, in large form
			Pair<String, ArrayList<Account>> obj = sections.get(position / 2);

			if (position % 2 == 1) {
				convertView_ = inflater.inflate(R.layout.index_magazine_large, parent,
						false);
				
				// Index 0 is read with no size check, so section 0 must hold at least one entry or
				// this row throws.
				final Account current = obj.second.get(0);
				
				// An empty thumbnail leaves the image as the layout defines it. No clearing is
				// needed here because the view was just inflated.
				if (!current.thumbnail.isEmpty()) {
					
					ImageView im = (ImageView) convertView_
							.findViewById(R.id.imageView);
					Glide.with(context).load(current.thumbnail).placeholder(R.drawable.placeholder)
							.error(R.drawable.placeholder)
							.centerCrop().into(im);
				}
				
				TextView tv = (TextView) convertView_
						.findViewById(R.id.title_textView);
				tv.setText(current.getTitle());
	
				
				
				convertView_.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							Intent browse = new Intent(Intent.ACTION_VIEW, Uri
									.parse(current.getFile()));
							context.startActivity(browse);
						} catch (ActivityNotFoundException e) {
							// When no app can open the file URL the tap does nothing visible; the
							// exception is only printed.
							e.printStackTrace();
						}
					}
				});
				
				
				ViewUtils.applyTypeface((ViewGroup) convertView_, context, false);
			} else {
				convertView_ = inflater.inflate(R.layout.item_settings_group, parent,
						false);
				
				TextView tv = (TextView) convertView_
						.findViewById(R.id.TextView_Title1);
				// Section 0's own title is not shown; this fixed label takes its place.
				tv.setText("أخر عدد");
				
				LinearLayout lv = (LinearLayout) convertView_
						.findViewById(R.id.sperator);
				lv.setVisibility(View.GONE);
		
				ViewUtils.applyTypeface((ViewGroup) convertView_, context, true);
			}

		}

		return convertView_;

	}
}
