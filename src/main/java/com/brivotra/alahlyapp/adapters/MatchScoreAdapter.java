/*
 * Lists FeedItem matches, inflating a new item_matchscore row per position with the date,
 * championship title, both team names and both logos. Scores appear only after the kickoff time
 * has passed; before that each side shows a dash. A tap stores the match in the static
 * BrivoTraApp.selectedMatch and opens either the after-match screen or the before-match screen.
 * When showResults is set the choice is fixed; otherwise it depends on the ended flag and the
 * kickoff time. The time check is the same field-by-field comparison used in MainPagerAdapter.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.MatchInnerAfterActivity;
import com.brivotra.alahlyapp.activities.MatchInnerBeforeActivity;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MatchScoreAdapter extends BaseAdapter {

	private ArrayList<FeedItem> matches;
	private Context context;
	/**
	 * When true, every tap opens the after-match screen without checking the time or the ended
	 * flag.
	 */
	private boolean showResults = false;

	public MatchScoreAdapter(ArrayList<FeedItem> matches, Context context,
			boolean showResults) {
		this.context = context;
		this.matches = matches;
		this.showResults = showResults;
	}
	
	/**
	 * Same comparison as MainPagerAdapter.isAfterTime: true only once now is past the time by at
	 * least one whole second field, in the default time zone.
	 */
	private boolean isAfterTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(millis));
		if (now.get(Calendar.YEAR) > time.get(Calendar.YEAR)) {
			return true;
		} else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (now.get(Calendar.MONTH) > time.get(Calendar.MONTH)) {
				return true;
			} else if (now.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
				if (now.get(Calendar.DAY_OF_MONTH) > time
						.get(Calendar.DAY_OF_MONTH)) {
					return true;
				} else if (now.get(Calendar.DAY_OF_MONTH) == time
						.get(Calendar.DAY_OF_MONTH)) {
					if (now.get(Calendar.HOUR_OF_DAY) > time
							.get(Calendar.HOUR_OF_DAY)) {
						return true;
					} else if (now.get(Calendar.HOUR_OF_DAY) == time
							.get(Calendar.HOUR_OF_DAY)) {
						if (now.get(Calendar.MINUTE) > time.get(Calendar.MINUTE)) {
							return true;
						} else if (now.get(Calendar.MINUTE) == time.get(Calendar.MINUTE)) {
							if (now.get(Calendar.SECOND) > time.get(Calendar.SECOND)) {
								return true;
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int getCount() {
		return matches.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot fetch a match through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row gets the same id, which is the list size.
		return matches.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		final FeedItem match = matches.get(position);

		// A fresh row is inflated on each call and convertView is not reused.
		View convertView_ = inflater.inflate(R.layout.item_matchscore, parent,
				false);

		TextView tv = (TextView) convertView_
				.findViewById(R.id.TextView_Date);
		ArabicDate date = new ArabicDate(match.getDate());
		tv.setText(date.formatWeekdayDate());

		// tv is reused here for the championship title, and that is the view whose typeface is set
		// again at the end.
		tv = (TextView) convertView_.findViewById(R.id.TextView_MatchName);
		tv.setText(match.getChampionshipTitle());
		TextView tv1 = (TextView) convertView_.findViewById(R.id.Ahly_Name_Goals);
		TextView tv2 = (TextView) convertView_.findViewById(R.id.Compatator_Name_Goals);
		// Only the timestamp decides whether scores show. A match flagged as ended whose timestamp
		// is still in the future shows dashes, even though a tap on it opens the after-match
		// screen.
		if (isAfterTime(match.getTimestamp())) {
			// The name and the score are separated by two newlines, so they stack inside one
			// TextView.
			tv2.setText(match.getOpponentName() + "\n\n"
					+ match.getOpponentScore());
			tv1.setText(match.getAhlyName() + "\n\n"
					+ match.getAhlyScore());
	
			
		} else {
			tv2.setText(match.getOpponentName() + "\n\n-");
			tv1.setText(match.getAhlyName() + "\n\n-");
		}

		ImageView im = (ImageView) convertView_.findViewById(R.id.Compatator_logo);
		// An empty opponent logo URL falls back to the bundled big logo. Any exception, including
		// one from a null URL, is swallowed and leaves the view as inflated.
		try {

			if (!match.getOpponentLogo().isEmpty()) {
				Glide.with(context)
				.load(match.getOpponentLogo()).into(im);
			} else {
				im.setImageResource(R.drawable.ahly_logo_big);
			}
		} catch (Exception e) {
		}
		
		// The team's own logo follows the same rule and uses the same fallback image.
		im = (ImageView) convertView_.findViewById(R.id.Ahly_logo);
		try {

			if (!match.getAhlyLogo().isEmpty()) {
				Glide.with(context)
				.load(match.getAhlyLogo()).into(im);
			} else {
				im.setImageResource(R.drawable.ahly_logo_big);
			}
		} catch (Exception e) {
		}

		// matches that are over or already started open the result screen
		convertView_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (showResults) {
					
					Intent intent = new Intent(context, MatchInnerAfterActivity.class);
					// The match is passed to the next screen through the static
					// BrivoTraApp.selectedMatch, so it must be set before startActivity.
					// "selectedItem" is 2 for the after screen and 1 for the before screen.
					BrivoTraApp.selectedMatch = match;
					intent.putExtra("selectedItem", 2);
					context.startActivity(intent);
					
				} else {
					
					// A share URL of exactly "1" forces the after screen even before kickoff.
					if("1".equals(match.getHasEnded()) ||  isAfterTime(match.getTimestamp()))
					{
						Intent intent = new Intent(context, MatchInnerAfterActivity.class);
						BrivoTraApp.selectedMatch = match;
						intent.putExtra("selectedItem", 2);
						context.startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(context, MatchInnerBeforeActivity.class);
						BrivoTraApp.selectedMatch = match;
						intent.putExtra("selectedItem", 1);
						context.startActivity(intent);
					}
					
				}

			}
		});

		ViewUtils.applyTypeface((ViewGroup) convertView_, context, false);
		// tv now points at the championship title view, so that is the view given getTypeface
		// after the row-wide pass.
		tv.setTypeface(ViewUtils.getTypeface(context));
		return convertView_;

	}
}
