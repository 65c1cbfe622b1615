/*
 * Shows a list of video thumbnails in a RecyclerView, each with a title, a tap action and a share
 * button. onCreateViewHolder inflates the item layout through inflateViewHolder, and
 * onBindViewHolder hands each row to bindItem, which loads the image, sets the text and attaches
 * both click handlers. The screen's default display is read once in the constructor and reused for
 * image sizing on every bind.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.YouTubeActivity;
import com.brivotra.alahlyapp.data.VideoThumbnail;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<VideoThumbnail> items;
	private Context context;
	private boolean showShare;
	/**
	 * Read once from the window manager; its width sizes the square Picasso images in bindItem.
	 */
	private final Display display;

	/**
	 * Caches the row's image, title and share views so bindItem does not look them up on every
	 * bind.
	 */
	public class ImageViewHolder extends RecyclerView.ViewHolder {

		public View itemView;
		public ImageView imageView;
		public ImageView shareButton;
		public TextView textView;

		public ImageViewHolder(View view) {
			super(view);
			this.itemView = view;
			this.imageView = (ImageView) itemView
					.findViewById(R.id.imageView);
			this.textView = (TextView) itemView
					.findViewById(R.id.textView);
			this.shareButton = (ImageView) itemView
					.findViewById(R.id.share_imageView);
		}
	}

	public ImageAdapter(List<VideoThumbnail> items, Context context,
			boolean showShare) {
		this.items = items;
		this.context = context;
		this.showShare = showShare;
		// The context must be able to supply the window service, since the display is taken from
		// it here.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	/**
	 * Every row uses the same layout, so onBindViewHolder can always cast the holder to
	 * ImageViewHolder.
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
		bindItem((ImageViewHolder) holder, position);

	}

	public void bindItem(ImageViewHolder viewHolder, int position) {
		final VideoThumbnail item = this.items.get(position);
		ViewUtils.applyTypeface((ViewGroup) viewHolder.itemView, this.context, false);

		// Every third row, at positions 0, 3, 6 and so on, goes through Picasso, resized to a
		// square as wide as the screen and center-cropped; on a 1080-pixel-wide display that is
		// 1080 by 1080. Other rows use Glide at the view's own size.
		if (position % 3 == 0) {

			Picasso.with(context).load(item.getThumbnailUrl())
					.centerCrop()
					.resize(display.getWidth(), display.getWidth())
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.placeholder).into(viewHolder.imageView);

		} else {
			// Glide is only asked to load when the URL is non-empty; otherwise the image view is
			// left untouched.
			if (!item.getThumbnailUrl().isEmpty()) {
				try {
					Glide
							.with(context)
							.load(item.getThumbnailUrl())
							.placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop()
							.into(viewHolder.imageView);
				} catch (Exception e) {

				}
			}
		}

		// An empty title leaves the text view as it was.
		if (!item.getTitle().isEmpty()) {
			viewHolder.textView.setText(item.getTitle());
		}
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			// open youtube
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, YouTubeActivity.class);
					// The video id is whatever remains after removing the watch prefix, so a link
					// ending in watch?v=abc123 gives abc123; a link in any other form passes
					// through whole.
					String id = item.getLink().replace(
							"https://www.youtube.com/watch?v=", "");
					// The id is formatted into an embed page address, and the title is appended as
					// the value of its final Title parameter.
					intent.putExtra("webview_url", String.format(
							Locale.getDefault(),
							"http://203.0.113.10/MobileApp/webpagevideo/index.aspx?URL=https://www.youtube.com/embed/%s&Title=",
							id) + item.getTitle());
					intent.putExtra("url_title", item.getTitle());
					context.startActivity(intent);

				} catch (ActivityNotFoundException anfe) {
					// startActivity throws ActivityNotFoundException when no activity matches the
					// intent; the user then gets a long toast instead of a crash.
					Toast.makeText(context,
							"No application can handle this request.",
							Toast.LENGTH_LONG).show();
					anfe.printStackTrace();
				}
			}
		});
		viewHolder.shareButton.setVisibility(View.VISIBLE);
		viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Plain-text ACTION_SEND with the title as subject and the video link as body, so
				// any app that accepts shared text can handle it.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
				sendIntent.putExtra(Intent.EXTRA_TEXT, item.getLink());

				sendIntent.setType("text/plain");
				context.startActivity(sendIntent);

			}
		});
	}

	/**
	 * Inflated with attachToRoot false because RecyclerView attaches item views itself; the parent
	 * is still passed so the layout's root parameters apply.
	 */
	public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.index_image, parent, false);
		ImageViewHolder viewHolder = new ImageViewHolder(view);
		return viewHolder;

	}

}
