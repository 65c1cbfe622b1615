/*
 * Builds one row per NewsArticle for a ListView, with three actions on each row: like, share and
 * open. Opening stores the row's article in BrivoTraApp.selectedArticle and starts
 * ArticleInnerActivity with the type and flag extras. Liking needs a login. likeRequest picks the
 * service and id key by type, the reply's status and count update the article in place, and then
 * the CompletionListener is told and the list redraws. likeRequest is static so
 * ArticleInnerActivity can build the same request for a single article.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.ArticleInnerActivity;
import com.brivotra.alahlyapp.activities.LoginActivity;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.CompletionListener;
import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The list rows under the article slider: the same article, like, share and open actions as
 * SliderAdapter. type 0 is an article, 1 a news item, 2 an other-sport item; flag goes on to the
 * inner screen. With sportsStyle the row shows the source, otherwise the writer.
 */
public class ArticleListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so changes the owner makes show up after
     * notifyDataSetChanged.
     */
    private ArrayList<NewsArticle> items;
    private Context context;
    private boolean sportsStyle;
    /**
     * type picks the like service and is passed to the inner screen; flag is only passed on.
     */
    private int type, flag;
    private CompletionListener listener;

    public ArticleListAdapter(ArrayList<NewsArticle> items, Context context, boolean sportsStyle, int type,
                              CompletionListener listener, int flag) {
        this.items = items;
        this.context = context;
        this.sportsStyle = sportsStyle;
        this.type = type;
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsArticle article = items.get(position);
        // A fresh row is inflated on every call and convertView is not reused, so each listener
        // below is bound to this row's article.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);

        ImageView image = (ImageView) view.findViewById(R.id.ImageView_Article);
        // A null or empty image URL sets the small placeholder directly instead of starting a
        // load.
        if (article.getImage() != null && !article.getImage().isEmpty()) {
            Glide.with(context).load(article.getImage()).placeholder(R.drawable.placeholder_small)
                    .error(R.drawable.placeholder_small).centerCrop().into(image);
        } else {
            image.setImageResource(R.drawable.placeholder_small);
        }

        ((TextView) view.findViewById(R.id.TextView_ArticleTitle)).setText(article.getTitle());
        ((TextView) view.findViewById(R.id.TextView_ArticleSource)).setText(sportsStyle ? article.getSourceName() : article.getWriter());
        ((TextView) view.findViewById(R.id.TextView_LikesCount)).setText(
                (article.getLikeCount() == null ? "0" : article.getLikeCount()) + " " + context.getString(R.string.like));

        ImageView like = (ImageView) view.findViewById(R.id.ImageView_Like);
        like.setImageResource(article.isLiked() ? R.drawable.hear_fill_red_ : R.drawable.hear_unfill_red);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLoginDialog builds an AlertDialog on this context, so the adapter needs an
                // activity context.
                if (UserPrefs.isLoggedIn(context))
                    like(article);
                else
                    showLoginDialog();
            }
        });

        view.findViewById(R.id.ImageView_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, article.getLink());
                sharingIntent.setType("text/plain");
                context.startActivity(sharingIntent);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner screen reads this field, so it is set before startActivity. Because it
                // is the same object, a like made there shows here when the list redraws.
                BrivoTraApp.selectedArticle = article;
                Intent intent = new Intent(context, ArticleInnerActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("flag", flag);
                context.startActivity(intent);
            }
        });

        ViewUtils.applyTypeface(view, context, false);
        return view;
    }

    /** The like request of an item: an article (type 0), an other-sport item (type 2) or a news item. */
    public static ApiRequest likeRequest(Context context, NewsArticle article, int type) {
        // Any type other than 0 or 2 goes to the news service, so 1 and unknown values behave the
        // same. Example: type 2 posts {"userId": ..., "otherSportId": id} to addOtherSportLikes.
        String url, key;
        if (type == 0) {
            url = "http://203.0.113.10/ClubApp/WebServices/addArticleLikes";
            key = "articleId";
        } else if (type == 2) {
            url = "http://203.0.113.10/ClubApp/WebServices/addOtherSportLikes";
            key = "otherSportId";
        } else {
            url = "http://203.0.113.10/ClubApp/WebServices/addNewsLikes";
            key = "newsId";
        }
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_ARTICLES, url, ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject body = new JSONObject();
        // An exception is only logged; the request is still returned with the fields put so far.
        try {
            body.put("userId", UserPrefs.getUserId(context));
            body.put(key, article.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setBody(body.toString());
        return request;
    }

    private void like(final NewsArticle article) {
        // Uses the adapter's type, so every row of one list goes to the same service.
        ApiRequest request = likeRequest(context, article, type);

        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                try {
                    JSONObject reply = new JSONObject(task.getResponse());
                    // The flag is flipped only on success, and the displayed count is taken from
                    // the server's reply.
                    if (reply.getInt("status") == 1) {
                        article.setLiked(article.isLiked() ? "0" : "1");
                        article.setLikeCount(reply.getInt("count") + "");
                    }
                } catch (Exception e) {
                }
                // Runs after every response, including one that failed to parse or had another
                // status. notifyDataSetChanged then redraws the heart and count.
                listener.onComplete();
                notifyDataSetChanged();
            }

            // An error neither calls the listener nor redraws the list.
            @Override
            public void onError(String error) {
            }
        }, context).execute();
    }

    /**
     * Offers a way to LoginActivity; the negative button only dismisses the dialog.
     */
    private void showLoginDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.login)
                .setMessage(R.string.login_first)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .show();
    }
}
