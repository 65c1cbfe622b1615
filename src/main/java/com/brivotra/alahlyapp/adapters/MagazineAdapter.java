/*
 * Adapts a list of Account entries to a RecyclerView grid that has a single view type.
 * createMagazineView picks the small or large cell layout once per holder from the large flag, and
 * bindItem fills a holder for a position. RecyclerView recycles holders, so bindItem sets each
 * field it touches on every bind, and clears the image when there is no thumbnail.
 * NewsSectionsAdapter uses this adapter, with large false, for its grid rows.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.Account;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid cells for Account entries: the image comes from thumbnail, the title from getTitle(), and a tap
 * opens getFile() as a URL. large switches every cell to the large layout.
 */
public class MagazineAdapter extends RecyclerView.Adapter {

	/**
	 * Held by reference, and getItemCount reads its size live. A change to the list shows only
	 * after the matching notify call on this adapter.
	 */
	private List<Account> magazines = null;
	private Context context = null;
	private boolean large = false;

	public MagazineAdapter(List<Account> magazines, Context context,
			boolean large) {
		super();
		this.magazines = magazines;
		this.context = context;
		this.large = large;
	}

	@Override
	public int getItemCount() {
		return magazines.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Always 0, so every holder comes from the same layout choice and any holder can be bound
		// to any position.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		// The second argument is really the view type, not a position. It is passed on under that
		// name, but createMagazineView does not read it.
		return createMagazineView(viewGroup, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because onCreateViewHolder only ever returns MagazineViewHolder.
		MagazineViewHolder holder = (MagazineViewHolder) viewHolder;
		bindItem(holder, position);
	}

	public void bindItem(MagazineViewHolder holder, int position) {
		final Account magazine = magazines.get(position);

		// An empty username skips the request and empties the image view, cancelling a load a
		// recycled holder may still have for a previous cell.
		if (!magazine.thumbnail.isEmpty()) {
			Glide.with(context).load(magazine.thumbnail).placeholder(R.drawable.placeholder)
					.error(R.drawable.placeholder)
					.centerCrop().into(holder.image);
		} else {
			Glide.clear(holder.image);
			holder.image.setImageDrawable(null);
		}
	
		// The typeface is applied to the whole cell on every bind, not once when the holder is
		// created.
		ViewUtils.applyTypeface((ViewGroup) holder.container, context,
				false);
		
		holder.title.setText(magazine.getTitle());

		// Each bind sets a new listener over the previous one, so a recycled holder opens the file
		// of the entry it is bound to now, captured in the final magazine.
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent browse = new Intent(Intent.ACTION_VIEW, Uri
							.parse(magazine.getFile()));
					context.startActivity(browse);
				} catch (ActivityNotFoundException e) {
					// When no app can open the URL the tap does nothing visible; the exception is
					// only printed.
					e.printStackTrace();
				}

			}

		});

	}

	public MagazineViewHolder createMagazineView(ViewGroup viewGroup,
			int position) {

		// The layout is fixed for the whole adapter by large, so both layouts must provide the
		// imageView and title_textView ids that the holder looks up.
		View view = large ? LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.index_magazine_large, viewGroup, false)
				: LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.index_magazine, viewGroup, false);
		return new MagazineViewHolder(view);
	}

	/**
	 * Caches the three child views once per inflated cell, so bindItem does not repeat
	 * findViewById.
	 */
	public class MagazineViewHolder extends RecyclerView.ViewHolder {

		public View container;
		public ImageView image;
		public TextView title;

		public MagazineViewHolder(View itemView) {
			super(itemView);
			this.container = itemView;
			this.image = (ImageView) itemView.findViewById(R.id.imageView);
			this.title = (TextView) itemView.findViewById(R.id.title_textView);
		}

	}

}
