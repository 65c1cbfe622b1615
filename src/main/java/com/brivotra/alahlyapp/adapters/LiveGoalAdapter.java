/*
 * Lists live goal videos as rows with a title, a thumbnail and a share action; the row's date is
 * hidden. Tapping a row reduces the YouTube watch link to its video id and builds a web page URL
 * that embeds that id along with the title. It then opens YouTubeActivity with that URL and the
 * title as extras, and shows a toast if no activity can handle the intent.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.YouTubeActivity;
import com.brivotra.alahlyapp.data.VideoThumbnail;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class LiveGoalAdapter extends BaseAdapter {

    private ArrayList<VideoThumbnail> items;
    private Context context;

    /**
     * Stores the caller's list reference, not a copy.
     */
    public LiveGoalAdapter(final ArrayList<VideoThumbnail> items, final Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int i) {
        // Returns a new plain Object and not the VideoThumbnail at that position, so callers
        // cannot get the video through getItem.
        return new Object();
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        final VideoThumbnail video = items.get(i);

        // A new row is inflated on every call, and the recycled view is replaced.
        view = layoutInflater.inflate(R.layout.item_live_goal, viewGroup, false);
        TextView title = (TextView) view.findViewById(R.id.TextView_ArticleTitle);
        title.setText(video.getTitle());

        ImageView def = (ImageView) view.findViewById(R.id.ImageView_Article);
        // An empty thumbnail URL leaves the layout's default image. Exceptions, such as from a
        // null URL, are swallowed so the row still shows.
        try {
            if (!video.getThumbnailUrl().isEmpty()) {
                Glide.with(context).load(video.getThumbnailUrl()).placeholder(R.drawable.placeholder_small).error
                        (R.drawable.placeholder_small).into(def);
            }
        } catch (Exception e) {
        }

        TextView date = (TextView) view.findViewById(R.id.TextView_ArticleDate);
        // INVISIBLE hides the date but keeps its space in the row.
        date.setVisibility(View.INVISIBLE);

        ViewUtils.applyTypeface((ViewGroup) view, context, false);

        // Set after the group-wide typeface call, so the title ends up with this typeface.
        title.setTypeface(ViewUtils.getTypeface(context));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Only ActivityNotFoundException is caught. It leads to a long toast, and the row
                // stays as it was.
                try {
                    Intent intent = new Intent(context, YouTubeActivity.class);
                    // Keep only the video id of the watch URL for the embed page
                    String substring = video.getLink().replace("https://www.youtube.com/watch?v=", "");
                    // Worked example: a watch link whose v value is abc123 reduces to abc123,
                    // which fills the first %s after the embed path, and the raw title fills the
                    // second. If a link lacks the watch prefix, it passes through whole.
                    intent.putExtra("webview_url", String.format(Locale.getDefault(),
                            "http://203.0.113.10/ClubApp/webpagevideo/index.aspx?URL=https://www.youtube.com/embed/%s&Title=%s",
                            substring, video.getTitle()));
                    intent.putExtra("url_title", video.getTitle());
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "No application can handle this request.", Toast.LENGTH_LONG).show();
                    anfe.printStackTrace();
                }
            }
        });

        // Share sends the title as the subject and the original watch link as plain text.
        view.findViewById(R.id.TextView_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, video.getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, video.getLink());
                sharingIntent.setType("text/plain");
                context.startActivity(sharingIntent);
            }
        });

        return view;
    }
}
