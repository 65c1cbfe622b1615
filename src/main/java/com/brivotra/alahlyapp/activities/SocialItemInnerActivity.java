/*
 * Shows one social media post. A header layout is chosen from the inherited translucentDecor flag,
 * and the image, date and caption come from the selected MediaItem. The title comes from
 * BrivoTraApp.currentTitle. The share, back and "more" actions all act on the same item: share and
 * "more" use its link, while back closes the screen.
 */
package com.brivotra.alahlyapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

/**
 * Reads BrivoTraApp.selectedMediaItem, which must be set before this activity starts; if it is null,
 * the first getter call outside the try block throws.
 */
public class SocialItemInnerActivity extends BaseActivity {

    private MediaItem article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_socialitem_inner);

		RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Header);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// No translucent decor means the smaller header.
		if(!translucentDecor) {

			headerLayout.addView(inflater.inflate(R.layout.header_news_inner_smaller, headerLayout, false));
		}
		else{

			headerLayout.addView(inflater.inflate(R.layout.header_news_inner, headerLayout, false));
		}

		article = BrivoTraApp.selectedMediaItem;

		ImageView imageView = (ImageView)findViewById(R.id.ImageView_Article);

        // A null image URL or any error thrown while starting the Glide load is swallowed, leaving
        // the image view without a picture.
        try{

            if(!article.getImageUrl().isEmpty()){

		        Glide.with(this)
						.load(article.getImageUrl())
						.placeholder(R.drawable.placeholder)
						.error(R.drawable.placeholder)
						.into(imageView);
            }
        }
        catch(Exception e){}

		TextView commentsCountTextView = (TextView)findViewById(R.id.TextView_CommentsCount);

		TextView titleTextView = (TextView)findViewById(R.id.TextView_Title);

		titleTextView.setText(BrivoTraApp.currentTitle);

		// The like button is hidden and its listener does nothing.
		findViewById(R.id.ImageView_Like).setVisibility(View.GONE);
		findViewById(R.id.ImageView_Like).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});


		findViewById(R.id.ImageView_Share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An implicit plain-text send with the caption as subject and the link as body, so
				// any app that accepts shared text can receive it.
				Intent share = new Intent();

				share.setAction(Intent.ACTION_SEND);

				share.putExtra(Intent.EXTRA_SUBJECT, article.getCaption());

				share.putExtra(Intent.EXTRA_TEXT, article.getLink());

				share.setType("text/plain");

				startActivity(share);
			}
		});

		TextView dateTextView = (TextView)findViewById(R.id.TextView_DateBy);

		dateTextView.setText(article.getDate());

		TextView articleTitleTextView = (TextView)findViewById(R.id.TextView_ArticleTitle);

		// The article title is left blank; the caption is shown in the details view instead.
		articleTitleTextView.setText("");

		TextView detailsTextView = (TextView)findViewById(R.id.TextView_Details);

		detailsTextView.setText(article.getCaption());

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SocialItemInnerActivity.this.finish();

			}
		});

		// Runs after every view is filled, so the typeface reaches everything in the window,
		// including the inflated header.
		ViewUtils.applyTypeface((ViewGroup)getWindow().getDecorView(), this, false);

		TextView moreArticleTextView = (TextView)findViewById(R.id.TextView_MoreArticle);

		moreArticleTextView.setVisibility(View.VISIBLE);

		moreArticleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only ActivityNotFoundException is caught, which is thrown when no installed app
				// can view the link; it is logged and the tap does nothing.
				try {

					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(article.getLink()));

					startActivity(i);

				} catch (ActivityNotFoundException e) {

					e.printStackTrace();

				}
			}
		});

		// Set after the tree-wide pass so this view ends up with ViewUtils.getTypeface whatever
		// applyTypeface chose for it.
		articleTitleTextView.setTypeface(ViewUtils.getTypeface(this));
	}
}
