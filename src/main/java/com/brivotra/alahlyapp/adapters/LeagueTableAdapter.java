package com.brivotra.alahlyapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.activities.PredictAndWinActivity;
import com.brivotra.alahlyapp.data.FeedItem;

import java.util.ArrayList;

/**
 * Predict-and-win month list: rows as MatchScoreAdapter draws them; a tap opens the prediction
 * screen for that match.
 */
public class LeagueTableAdapter extends MatchScoreAdapter {

	private ArrayList<FeedItem> matches;
	private Context context;

	public LeagueTableAdapter(ArrayList<FeedItem> matches, Context context) {
		super(matches, context, false);
		this.matches = matches;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prediction screen reads its match from BrivoTraApp.selectedMatch.
				BrivoTraApp.selectedMatch = matches.get(position);
				context.startActivity(new Intent(context, PredictAndWinActivity.class));
			}
		});
		return row;
	}
}
