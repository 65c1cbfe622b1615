/*
 * Binds AboutItem objects into item_contact rows for several screens, and three flags fixed at
 * construction decide how rows look. onBindViewHolder picks an image URL, sizes the image and
 * loads it, and hides any text view whose value is empty. It shows the call and map buttons only
 * in contact mode and only when the data they need is present. Button taps go through open, which
 * logs the error and does nothing when no app can handle the intent.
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
import com.brivotra.alahlyapp.data.AboutItem;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;

/**
 * The rows of the club's profile lists: history entries (all flags false) and abouts show image,
 * title, date and details; members show a round photo; contacts add a call and a map button.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    private ArrayList<AboutItem> items;
    private Context context;
    /**
     * isAbout falls back to the background image, isMember makes square, round-cropped photos, and
     * isContact enables the call and map buttons.
     */
    private boolean isAbout, isMember, isContact;

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title, date, details, call, map;

        public ContactViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ImageView_Image);
            title = (TextView) view.findViewById(R.id.TextView_Title);
            date = (TextView) view.findViewById(R.id.TextView_Date);
            details = (TextView) view.findViewById(R.id.TextView_Details);
            call = (TextView) view.findViewById(R.id.TextView_Call);
            map = (TextView) view.findViewById(R.id.TextView_Map);
        }
    }

    public ContactsAdapter(ArrayList<AboutItem> items, Context context, boolean isAbout, boolean isMember, boolean isContact) {
        this.items = items;
        this.context = context;
        this.isAbout = isAbout;
        this.isMember = isMember;
        this.isContact = isContact;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        // The typeface is applied once, when a view is created, since holders are reused for later
        // rows.
        ViewUtils.applyTypeface(view, context, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        final AboutItem item = items.get(position);

        // Example: an about item with an empty image but a backImage uses backImage. With isAbout
        // false, an empty image hides the view.
        String imageUrl = isEmpty(item.image) && isAbout ? item.backImage : item.image;
        if (isEmpty(imageUrl)) {
            holder.image.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because a recycled holder keeps the state of the
            // row it showed before.
            holder.image.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // Members get a width equal to the layout height, so the photo is square and the
            // circle crop stays round. Other rows fill the width. The params are reset on every
            // bind because views are reused.
            params.width = isMember ? params.height : ViewGroup.LayoutParams.MATCH_PARENT;
            holder.image.setLayoutParams(params);
            if (isMember) {
                Glide.with(context).load(imageUrl).placeholder(R.drawable.placeholder_small)
                        .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool())).into(holder.image);
            } else {
                Glide.with(context).load(imageUrl).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                        .centerCrop().into(holder.image);
            }
        }

        // setText also sets visibility, so a missing title, date or details collapses its view.
        setText(holder.title, item.title);
        setText(holder.date, item.date);
        setText(holder.details, item.details);

        // Listeners are set on every row, even when the button is hidden; a GONE view cannot be
        // tapped.
        holder.call.setVisibility(isContact && !isEmpty(item.mobileNumber) ? View.VISIBLE : View.GONE);
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself.
                open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.mobileNumber)));
            }
        });
        holder.map.setVisibility(isContact && !isEmpty(item.latitude) && !isEmpty(item.longitude) ? View.VISIBLE : View.GONE);
        holder.map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo URI centred on the coordinates, with a query for the same point.
                // Example: latitude 30.0 and longitude 31.2 give "geo:30.0,31.2?q=30.0,31.2".
                open(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + item.latitude + "," + item.longitude
                        + "?q=" + item.latitude + "," + item.longitude)));
            }
        });
    }

    private void open(Intent intent) {
        // When no installed app matches, the exception is logged and the tap has no effect.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both null and "" count as empty; a string of spaces does not.
     */
    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
