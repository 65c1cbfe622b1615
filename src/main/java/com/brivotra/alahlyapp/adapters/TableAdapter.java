/*
 * Renders a standings table from PlayerProfile rows. Position 0 is a top row from
 * item_table_first, position 1 is a column-title row, and positions from 2 onward show the item at
 * position − 2. extendedView switches all rows after the first to the landscape layout, which adds
 * loss, win and draw counts and up to five form cells coloured by applyStatusStyle. Each call
 * inflates a fresh row, so every visibility and colour starts again from the layout defaults. Rows
 * alternate between two background colours by position parity.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.PlayerProfile;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TableAdapter extends BaseAdapter {
	
	private ArrayList<PlayerProfile> items;
	private Context context;
	/**
	 * Fixed at construction. It decides both the row layout and whether the form cells and extra
	 * count columns are filled.
	 */
	private boolean extendedView = false;
	
	public TableAdapter(ArrayList<PlayerProfile> items, Context context ,boolean extended) {
		this.context = context;
		this.items = items;
		this.extendedView = extended;
		
	}
	

	@Override
	public int getCount() {
		// header row and title row come before the items
		return items.size() + 2;
		
	}

	@Override
	public Object getItem(int position) {
		// null for every position; the data is reached only through items.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row gets the same id, the item count plus one.
		return items.size()+1;
	}
	
	/**
	 * Maps one form entry to a cell. Exactly "0" gives red with string k, exactly "1" gives yellow
	 * with string t, and anything else, including an empty string, gives green with f. A null
	 * entry throws, since contentEquals is called on it.
	 */
	private void applyStatusStyle(TextView allTextView ,String item) {
		if (item.contentEquals("0")) {
			allTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.red));
			allTextView.setText(R.string.k);
		}else if (item.contentEquals("1")) {
			allTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.yellow));
			allTextView.setText(R.string.t);
		}else {
			allTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.green));
			allTextView.setText(R.string.f);
		}
		
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		
		View _convertView = null;
		// Only position 0 uses item_table_first. It is never filled with data below, only styled
		// and coloured.
		if (position == 0) {
			_convertView = inflater.inflate(R.layout.item_table_first, parent, false);
		} else {
			_convertView = extendedView ? inflater.inflate(R.layout.item_table_landscape, parent, false) : inflater.inflate(R.layout.item_table_1, parent, false);
		}
		
		View convertView_ = _convertView; 
		
		if (extendedView) {
			// In the title row the points header is shown in place of the form cells' container;
			// data rows do the opposite.
			if (position == 1) {
				
				TextView p = (TextView) convertView_.findViewById(R.id.last_results_Points);
				View v = (View) convertView_.findViewById(R.id.last_results_Points_view);
				
				p.setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				
			} else if (position > 1) {
				PlayerProfile current = items.get(position - 2);
				
				TextView p = (TextView) convertView_.findViewById(R.id.last_results_Points);
				View v = (View) convertView_.findViewById(R.id.last_results_Points_view);
				
				p.setVisibility(View.GONE);
				v.setVisibility(View.VISIBLE);
				
				TextView allTextView = (TextView) convertView_.findViewById(R.id.last_1);
				
				TextView allTextView_2 = (TextView) convertView_.findViewById(R.id.last_2);
				TextView allTextView_3 = (TextView) convertView_.findViewById(R.id.last_3);
				TextView allTextView_4 = (TextView) convertView_.findViewById(R.id.last_4);
				TextView allTextView_5 = (TextView) convertView_.findViewById(R.id.last_5);
				
				// Only as many cells as form has entries are styled, up to five. Entries past
				// the fifth are ignored, and cells without an entry keep their layout defaults.
				if (current.form.length >= 1) {
					applyStatusStyle(allTextView,current.form[0]);
				}
				if (current.form.length >= 2) {
					applyStatusStyle(allTextView_2,current.form[1]);
				}
				if (current.form.length >= 3) {
					applyStatusStyle(allTextView_3,current.form[2]);
				}
				if (current.form.length >= 4) {
					applyStatusStyle(allTextView_4,current.form[3]);
				}
				if (current.form.length >= 5) {
					applyStatusStyle(allTextView_5,current.form[4]);
				}
		
				
			}
		}
		
		
		
		// Called with true for every row, then again with false for data rows once their text is
		// set.
		ViewUtils.applyTypeface((ViewGroup) convertView_, context, true);
		
		// The title row hides the logo column. Data rows show it and load the team logo, and keep
		// the layout's image when the URL is empty.
		if (position == 1) {
			
			ImageView im = (ImageView) convertView_.findViewById(R.id.ImageView_Logo);
			im.setVisibility(View.GONE);
		} else if (position > 1) {
			PlayerProfile current = items.get(position - 2);
			
			
			ImageView im = (ImageView) convertView_.findViewById(R.id.ImageView_Logo);
			im.setVisibility(View.VISIBLE);
			if (!current.getTeamLogo().isEmpty()) {
				Glide.with(context).load(current.getTeamLogo()).into(im);
			}
			
			
		}
		
		if (position > 1) {
			PlayerProfile current = items.get(position - 2);
			
			TextView tv = (TextView) convertView_.findViewById(R.id.TextView_TeamName);
			tv.setText(current.getTeamName());
			
			tv = (TextView) convertView_.findViewById(R.id.TextView_Plays);
			tv.setText(current.getMatchesPlayed());
			
			tv = (TextView) convertView_.findViewById(R.id.TextView_Points);
			tv.setText(current.getPoints());
			
			tv = (TextView) convertView_.findViewById(R.id.TextView_Diff);
			tv.setText(current.getGoalDifference());
			
			tv = (TextView) convertView_.findViewById(R.id.TextView_PlusMinus);
			// Shown as against:for; for example, 12 goals against and 30 for appears as 12:30.
			tv.setText(current.getGoalsAgainst() + ":" + current.getGoalsFor());
			
			if (extendedView) {
				tv = (TextView) convertView_.findViewById(R.id.TextView_K);
				tv.setText(current.getLosses());
				
				tv = (TextView) convertView_.findViewById(R.id.TextView_F);
				tv.setText(current.getWins());
				
				tv = (TextView) convertView_.findViewById(R.id.TextView_T);
				tv.setText(current.getDraws());
			}
			
			ViewUtils.applyTypeface((ViewGroup) convertView_, context, false);
		}
		
		LinearLayout linear = (LinearLayout) convertView_.findViewById(R.id.main);
		// Position parity, not item index, picks the colour. Position 0 and every even data
		// position use table_item_1, so item 0 (position 2) has the same colour as the top row.
		if ((position % 2) == 0) {
			
			linear.setBackgroundColor(context.getResources().getColor(R.color.table_item_1));
			
			
		} else {
			linear.setBackgroundColor(context.getResources().getColor(R.color.table_item_2));
		} 
		

		return convertView_;

	}
}
