/*
 * Shows a list of encyclopedia articles as rows. Each row has a title, an image, a weekday date, a
 * share action and a tap action. getView builds every row from the shared list. Tapping a row
 * stores the article in a static BrivoTraApp field before it starts the detail activity, so that
 * activity gets the article from the field and not from the intent.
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
import com.brivotra.alahlyapp.activities.AhlyPediaInnerActivity;
import com.brivotra.alahlyapp.data.ArticleItem;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AhlyPediaAdapter extends BaseAdapter {

    private ArrayList<ArticleItem> items;
    private Context context;
    private boolean showTime;

    /**
     * Keeps the caller's list reference itself, so getCount and getView read whatever the list
     * holds when they are called.
     */
    public AhlyPediaAdapter(final ArrayList<ArticleItem> items, final
    Context context, boolean time) {
        this.context = context;
        this.items = items;
        this.showTime = time;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(final int i) {
        // The item id is the row position.
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        final ArticleItem article = items.get(i);

        // A fresh row is inflated on every call, and the recycled view passed in is replaced.
        view = layoutInflater.inflate(R.layout.item_ahly_pedia, viewGroup, false);
        TextView title = (TextView) view.findViewById(R.id.TextView_ArticleTitle);
        title.setText(article.getTitle());

        ImageView def = (ImageView) view.findViewById(R.id.ImageView_Article);
        // An empty URL skips loading, so the layout's own image stays. Any exception here, such as
        // from a null URL, is swallowed so the row still renders.
        try {
            if (!article.getImageUrl().isEmpty()) {
                Glide.with(context).load(article.getImageUrl()).placeholder(R.drawable.placeholder_small).error
                        (R.drawable.placeholder_small).into(def);
            }
        } catch (Exception e) {
        }

        TextView date = (TextView) view.findViewById(R.id.TextView_ArticleDate);
        ArabicDate arabicDate = new ArabicDate(article.getDate());
        date.setText(arabicDate.formatWeekdayDate());

        // The title's typeface is set after the group-wide call, so the title ends up with the
        // typeface from getTypeface.
        ViewUtils.applyTypeface((ViewGroup) view, context, false);
        title.setTypeface(ViewUtils.getTypeface(context));

        // INVISIBLE hides the watch label but keeps its space in the row layout.
        view.findViewById(R.id.TextView_Watch).setVisibility(View.INVISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The article travels only through this static field; the intent carries no
                // extras.
                BrivoTraApp.selectedPediaItem = article;
                context.startActivity(new Intent(context, AhlyPediaInnerActivity.class));
            }
        });

        // Share sends the title as the subject and the article link as plain text through
        // ACTION_SEND.
        view.findViewById(R.id.TextView_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, article.getLink());
                sharingIntent.setType("text/plain");
                context.startActivity(sharingIntent);
            }
        });
        return view;
    }
}
