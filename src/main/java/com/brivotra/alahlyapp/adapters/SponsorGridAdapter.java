/*
 * Binds gallery or sponsor entries to grid cells in a RecyclerView and decides what a tap does.
 * Each cell loads its thumbnail with Glide, or shows the placeholder, and hides the title when it
 * is empty. A tap either opens the item's link in another app, or puts the whole list and the
 * tapped index into BrivoTraApp's static images and currentImage fields and then starts
 * ImageActivity. The isGallery flag, fixed at construction, chooses between these two paths.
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

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.ImageActivity;
import com.brivotra.alahlyapp.data.ApiResponse;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The cells of the gallery grid: thumbnail and title. A tap on a gallery image opens the image
 * pager on it; a tap on a sponsor's image opens the sponsor's link, or the pager when it has none.
 */
public class SponsorGridAdapter extends RecyclerView.Adapter<SponsorGridAdapter.SponsorViewHolder> {

    private ArrayList<ApiResponse> items;
    private Context context;
    /**
     * When this is true, every tap opens the image pager and link is ignored.
     */
    private boolean isGallery;

    public static class SponsorViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public SponsorViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textView = (TextView) view.findViewById(R.id.textView);
        }
    }

    public SponsorGridAdapter(ArrayList<ApiResponse> items, Context context, boolean isGallery) {
        this.items = items;
        this.context = context;
        this.isGallery = isGallery;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SponsorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sponsor_grid, parent, false);
        // The typeface is applied once for each created view; holders that are bound again keep
        // it.
        ViewUtils.applyTypeface(view, context, false);
        return new SponsorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SponsorViewHolder holder, final int position) {
        final ApiResponse item = items.get(position);

        String url = item.getThumbnail();
        if (url != null && !url.isEmpty()) {
            Glide.with(context).load(url).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                    .centerCrop().into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.placeholder);
        }

        holder.textView.setText(item.getTitle());
        holder.textView.setVisibility(item.getTitle() == null || item.getTitle().isEmpty() ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sponsor with a non-empty link opens it with ACTION_VIEW and returns. If no app
                // can handle the URI, the ActivityNotFoundException is caught and the tap falls
                // through to the image pager instead.
                if (!isGallery && item.link != null && !item.link.isEmpty()) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Both static fields are set before startActivity, so the pager screen gets the
                // full list and the tapped position; for example, position 3 starts it on the
                // fourth item.
                BrivoTraApp.images = items;
                BrivoTraApp.currentImage = position;
                context.startActivity(new Intent(context, ImageActivity.class));
            }
        });
    }
}
