/*
 * Shows team logos in a RecyclerView, each cropped into a circle by Glide. All rows share the
 * index_team layout; onCreateViewHolder goes through inflateViewHolder, and onBindViewHolder
 * through bindItem, which loads the logo of the PlayerProfile at that position.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.PlayerProfile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Items are PlayerProfile objects, and only their team logo is read.
	 */
	private List<PlayerProfile> teams;
	private Context context;

	public class TeamViewHolder extends RecyclerView.ViewHolder {

		public View itemView;
		public ImageView logoView;

		public TeamViewHolder(View view) {
			super(view);
			this.itemView = view;
			this.logoView = (ImageView) itemView.findViewById(R.id.imageView);
		}
	}

	public TeamAdapter(List<PlayerProfile> teams, Context context) {
		this.teams = teams;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return this.teams.size();
	}

	/**
	 * A single view type means every holder is a TeamViewHolder, so the cast in onBindViewHolder
	 * always holds.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		bindItem((TeamViewHolder) holder, position);

	}

	public void bindItem(TeamViewHolder viewHolder, int position) {
		PlayerProfile team = this.teams.get(position);
		// CropCircleTransformation crops the bitmap to a circle, reusing bitmaps from Glide's
		// shared pool, before it is set into logoView.
		Glide.with(context).load(team.getTeamLogo())
				.bitmapTransform(new Transformation[] { new CropCircleTransformation(Glide.get(context).getBitmapPool()) })
				.into(viewHolder.logoView);
	}

	/**
	 * Inflated with attachToRoot false because RecyclerView attaches item views itself.
	 */
	public TeamViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.index_team, parent, false);
		TeamViewHolder viewHolder = new TeamViewHolder(view);
		return viewHolder;

	}

}
