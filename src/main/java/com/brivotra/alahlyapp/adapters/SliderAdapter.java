/*
 * Pages through news slides, one inflated layout per item, each showing an image, a title, an
 * optional source line, a like count, a like button and a share button. A like tap from a
 * logged-in user posts the user id and the item id to one of three endpoints, chosen by type. On a
 * response, the item's liked flag and count are updated, and then the listener and
 * notifyDataSetChanged run. Because getItemPosition returns POSITION_NONE, that notify makes the
 * pager rebuild its pages, which redraws the heart icon and the count. Tapping a slide stores the
 * article in a static field and opens ArticleInnerActivity with type and flag extras.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SliderAdapter extends PagerAdapter {

    private Context context;
    /**
     * Sized once, from the item count at construction; instantiateItem stores each page layout at
     * its position.
     */
    private ViewGroup views[];
    private ArrayList<NewsArticle> items;
    /**
     * showAboutAhly is set only by the second constructor and stays false with the first.
     */
    private boolean showSource, showAboutAhly;
    /**
     * type picks the like endpoint: 0 for article, 1 for news, 2 for other sport. Both type and
     * flag are forwarded to ArticleInnerActivity.
     */
    private int type, flag;
    /**
     * Called after every like response that reaches onResponse, whatever the status.
     */
    private CompletionListener listener;

    public SliderAdapter(ArrayList<NewsArticle> items, Context context, boolean showSource,
                         int type, int flag, CompletionListener listener) {

        this.context = context;
        views = new ViewGroup[items.size()];
        this.items = items;
        this.showSource = showSource;
        this.type = type;
        this.flag = flag;
        this.listener = listener;

    }

    /**
     * Same as the first constructor, plus showAboutAhly, which replaces the source line with the
     * About Ahly label.
     */
    public SliderAdapter(ArrayList<NewsArticle> items, Context context, boolean showSource, boolean AboutAhly,
                         int type, int flag, CompletionListener listener) {

        this.context = context;
        views = new ViewGroup[items.size()];
        this.items = items;
        this.showSource = showSource;
        this.showAboutAhly = AboutAhly;
        this.type = type;
        this.flag = flag;
        this.listener = listener;

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, which is how the like state updated in the callbacks appears on
        // screen.
        return POSITION_NONE;
    }

    /**
     * This uses the View-based overload. The layout is added to the pager here and also returned
     * as the page key, which isViewFromObject relies on.
     */
    @Override
    public Object instantiateItem(View cont, int pos) {
        LayoutInflater inflater = LayoutInflater.from(cont.getContext());

        final NewsArticle article = items.get(pos);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_slider, (ViewGroup) cont,
                false);

        ImageView def = (ImageView) layout.findViewById(R.id.ImageView_Article);

        try {
            // An empty image URL keeps the placeholder from the layout. Exceptions, such as from a
            // null URL, are swallowed so the slide still builds.
            if (!article.getImage().isEmpty()) {
                Glide.with(context).load(article.getImage()).placeholder(R.drawable.placeholder).error(R.drawable
                        .placeholder).into(def);
            }
        } catch (Exception e) {
        }

        TextView title = (TextView) layout.findViewById(R.id.TextView_ArticleTitle);
        title.setText(article.getTitle());

        if (showSource) {
            TextView source = (TextView) layout.findViewById(R.id.TextView_ArticleSource);
            source.setText(article.getSourceName());
        }

        // Both flags write the same TextView. If both are true, the About Ahly text wins because
        // it is set second.
        if (showAboutAhly) {
            TextView source = (TextView) layout.findViewById(R.id.TextView_ArticleSource);
            source.setText(context.getResources().getString(R.string.about_ahly));
        }

        TextView likes = (TextView) layout.findViewById(R.id.TextView_LikesCount);
        // The count string is joined with the localized word. For example, count 12 becomes "12 "
        // followed by the like string.
        likes.setText(article.getLikeCount() + " " + context.getResources().getString(R.string.like));

        layout.findViewById(R.id.ImageView_Like).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user gets the login dialog instead. A type other than 0, 1 or 2
                // does nothing.
                if (UserPrefs.isLoggedIn(context)) {
                    if (type == 0)
                        likeArticle(article);
                    else if (type == 2)
                        likeOtherSport(article);
                    else if (type == 1)
                        likeNews(article);
                } else
                    showLoginDialog();
            }
        });
        // The icon reflects the liked state at inflation time. After a like, it changes only when
        // the page is rebuilt.
        if (article.isLiked()) {
            ((ImageView) layout.findViewById(R.id.ImageView_Like)).setImageResource(R.drawable.hear_fill_red_);
        } else {
            ((ImageView) layout.findViewById(R.id.ImageView_Like)).setImageResource(R.drawable.hear_unfill_red);
        }

        layout.findViewById(R.id.ImageView_Share).setOnClickListener(new View.OnClickListener() {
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

        ((ViewPager) cont).addView(layout);
        // The title's typeface is set after the group-wide call, so the title ends up with this
        // one.
        ViewUtils.applyTypeface(layout, context, false);

        title.setTypeface(ViewUtils.getTypeface(context));

        views[pos] = layout;

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article goes through the static field; only type and flag ride on the
                // intent.
                BrivoTraApp.selectedArticle = article;
                Intent newIntent= new Intent(context, ArticleInnerActivity.class);
                newIntent.putExtra("type", type);
               newIntent.putExtra("flag", flag);
                context.startActivity(newIntent);
            }
        });

        return layout;
    }

    /**
     * Posts {"userId", "articleId"} as the JSON body. A JSONException is only printed, and the
     * request is still sent with whatever keys were added.
     */
    private void likeArticle(final NewsArticle article) {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_ARTICLES,
                "http://203.0.113.10/ClubApp/WebServices/addArticleLikes", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject obj = new JSONObject();

        try {
            obj.put("userId", UserPrefs.getUserId(context));
            obj.put("articleId", article.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setBody(obj.toString());

        // onResponse reads "status" from the reply; only status 1 changes the article.
        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                try {
                    JSONObject object = new JSONObject(task.getResponse());
                    int status = object.getInt("status");

                    if (status == 1) {
                        // Toggle the liked state and take the new count from the server
                        if (article.isLiked()) {
                            article.setLiked("0");
                        } else {
                            article.setLiked("1");
                        }

                        // The server's count replaces the local one. For example, a reply count of
                        // 13 is stored as "13".
                        int like = object.getInt("count");
                        article.setLikeCount(like + "");
                    }

                } catch (Exception e) {
                }

                // These two run even when parsing fails or the status is not 1, so the page is
                // rebuilt with its state unchanged. onError calls neither.
                listener.onComplete();
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {

            }
        }, context).execute();
    }

    /**
     * Same flow as likeArticle, but it uses the other-sport endpoint and sends the id under
     * "otherSportId".
     */
    private void likeOtherSport(final NewsArticle article) {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_ARTICLES,
                "http://203.0.113.10/ClubApp/WebServices/addOtherSportLikes", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject obj = new JSONObject();

        try {
            obj.put("userId", UserPrefs.getUserId(context));
            obj.put("otherSportId", article.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setBody(obj.toString());

        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                try {
                    JSONObject object = new JSONObject(task.getResponse());
                    int status = object.getInt("status");

                    if (status == 1) {
                        if (article.isLiked()) {
                            article.setLiked("0");
                        } else {
                            article.setLiked("1");
                        }

                        int like = object.getInt("count");
                        article.setLikeCount(like + "");
                    }

                } catch (Exception e) {
                }

                listener.onComplete();
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {

            }
        }, context).execute();
    }

    /**
     * Same flow as likeArticle, but it uses the news endpoint and sends the id under "newsId".
     */
    private void likeNews(final NewsArticle article) {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_ARTICLES,
                "http://203.0.113.10/ClubApp/WebServices/addNewsLikes", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject obj = new JSONObject();

        try {
            obj.put("userId", UserPrefs.getUserId(context));
            obj.put("newsId", article.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setBody(obj.toString());

        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                try {
                    JSONObject object = new JSONObject(task.getResponse());
                    int status = object.getInt("status");

                    if (status == 1) {
                        if (article.isLiked()) {
                            article.setLiked("0");
                        } else {
                            article.setLiked("1");
                        }

                        int like = object.getInt("count");
                        article.setLikeCount(like + "");
                    }

                } catch (Exception e) {
                }

                listener.onComplete();
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {

            }
        }, context).execute();
    }

    /**
     * The positive button opens LoginActivity and then dismisses the dialog; the negative button
     * only dismisses it. The like that was tapped is not sent after login.
     */
    private void showLoginDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(context.getResources().getString(R.string.login));
        dialog.setMessage(context.getResources().getString(R.string.login_first));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString
                (R.string.login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                context.startActivity(new Intent(context, LoginActivity.class));
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString
                (R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Removes the layout that instantiateItem returned as the key for that position.
     */
    @Override
    public void destroyItem(View cont, int pos, Object obj) {
        ((ViewPager) cont).removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Identity comparison works because the page key is the layout view itself.
        return v == obj;
    }

    @Override
    public int getCount() {
        // Read live from the list, while the views array keeps the size it had at construction.
        return items.size();
    }


}
