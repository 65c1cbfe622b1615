/*
 * Displays one article picked elsewhere: onCreate reads BrivoTraApp.selectedArticle and the "type"
 * extra, fills the header, image, title, date line and body, and wires the like, share and back
 * actions. Liking builds its request with ArticleListAdapter.likeRequest and the same type, so the
 * service matches the list the article came from. A reply with status 1 updates the article object
 * itself, and showLikes redraws the heart and count. When the screen was opened from
 * ArticleListAdapter, that object is the list's own row, so the list shows the change once it
 * redraws.
 */
package com.brivotra.alahlyapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.ArticleListAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

/**
 * Shows BrivoTraApp.selectedArticle. The "type" extra tells what the article is, as in the lists
 * that open it: 0 an article, 1 a news item, 2 other sports news; it picks the like service.
 */
public class ArticleInnerActivity extends BaseActivity {

    private NewsArticle article;
    private int type;
    private ImageView likeView;
    private TextView likesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialitem_inner);

        RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The taller header layout is used only when translucentDecor is set; otherwise the
        // smaller one is used.
        if (!translucentDecor) {
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner_smaller, headerContainer, false));
        } else {
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner, headerContainer, false));
        }
        ((TextView) findViewById(R.id.TextView_Title)).setText(BrivoTraApp.currentTitle);

        // selectedArticle must be set before this activity starts, because every view below reads
        // from it without a null check.
        article = BrivoTraApp.selectedArticle;
        // A missing extra defaults to 1. likeRequest sends any type other than 0 or 2 to the news
        // service, so the default acts as a news item.
        type = getIntent().getIntExtra("type", 1);

        ImageView articleImage = (ImageView) findViewById(R.id.ImageView_Article);
        // The catch also covers getImage returning null, where isEmpty throws. The image view then
        // keeps whatever the layout gives it.
        try {
            if (!article.getImage().isEmpty()) {
                Glide.with(this)
                        .load(article.getImage())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(articleImage);
            }
        } catch (Exception e) {
        }

        TextView title = (TextView) findViewById(R.id.TextView_ArticleTitle);
        title.setText(article.getTitle());

        TextView date = (TextView) findViewById(R.id.TextView_DateBy);
        String writer = article.getWriter();
        // The writer is appended only when it holds a real value. The literal text "null" is
        // treated the same as a missing writer, so only the formatted date is shown.
        if (writer != null && !writer.isEmpty() && !writer.equals("null")) {
            date.setText(new ArabicDate(article.getPublishedDate()).formatDateTime() + " - " + writer);
        } else {
            date.setText(new ArabicDate(article.getPublishedDate()).formatDateTime());
        }

        ((TextView) findViewById(R.id.TextView_Details)).setText(article.getDetails());

        likeView = (ImageView) findViewById(R.id.ImageView_Like);
        likesText = (TextView) findViewById(R.id.TextView_CommentsCount);
        showLikes();
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking needs a logged-in user because likeRequest sends the stored user id.
                if (UserPrefs.isLoggedIn(ArticleInnerActivity.this)) {
                    like();
                } else {
                    showLoginDialog();
                }
            }
        });

        findViewById(R.id.ImageView_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the article title as the subject and its link as the text to any app that
                // accepts plain text.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                share.putExtra(Intent.EXTRA_TEXT, article.getLink());
                share.setType("text/plain");
                startActivity(share);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
        title.setTypeface(ViewUtils.getTypeface(this));
    }

    /**
     * Redraws from the article's own fields. A null count is shown as "0", followed by the like
     * label.
     */
    private void showLikes() {
        likeView.setImageResource(article.isLiked() ? R.drawable.act_liked : R.drawable.act_like);
        String count = article.getLikeCount();
        likesText.setText((count == null ? "0" : count) + " " + getResources().getString(R.string.act_like));
    }

    /**
     * The liked flag is flipped locally, not read back from the server, so it changes only on
     * status 1. The new total comes from "count". Example: liked "0" and count 4 with reply
     * {status:1, count:5} gives liked "1" and count "5".
     */
    private void like() {
        ApiRequest request = ArticleListAdapter.likeRequest(this, article, type);

        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                try {
                    JSONObject response = new JSONObject(task.getResponse());
                    if (response.getInt("status") == 1) {
                        article.setLiked(article.isLiked() ? "0" : "1");
                        article.setLikeCount(response.getInt("count") + "");
                        showLikes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network error leaves the like state and count as they were.
            @Override
            public void onError(String error) {
            }
        }, this).execute();
    }

    /**
     * Offers to open LoginActivity; the cancel button only closes the dialog.
     */
    private void showLoginDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.login_first)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ArticleInnerActivity.this, LoginActivity.class));
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .show();
    }
}
