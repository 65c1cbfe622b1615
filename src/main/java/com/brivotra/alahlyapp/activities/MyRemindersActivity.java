/*
 * Lists the matches the current user has saved reminders for, read from MatchDbHelper by user id
 * and shown through MatchScoreAdapter, under a header with the user's profile picture. It also
 * stores its title in BrivoTraApp.currentTitle, the shared field that MatchInnerBeforeActivity
 * shows as its own title.
 */
package com.brivotra.alahlyapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.MatchScoreAdapter;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.database.MatchDbHelper;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MyRemindersActivity extends BaseActivity {
	private ListView remindersList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reminder);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
		LayoutInflater headerInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inherited translucentDecor flag chooses between the smaller and the regular header
		// layout.
		if (!translucentDecor)
			headerLayout.addView(headerInflater.inflate(R.layout.header_news_inner_smaller, headerLayout, false));
		else
			headerLayout.addView(headerInflater.inflate(R.layout.header_news_inner, headerLayout, false));
		ImageView userImage = (ImageView) findViewById(R.id.ImageView_User);
		// For a logged-in user the profile image loads through Glide, with default_user shown as
		// the placeholder and on error. An empty image URL leaves the image from the layout, and
		// any exception is swallowed. A logged-out user gets default_user.
		if (UserPrefs.isLoggedIn(this)) {
			try {
				if (!UserPrefs.getProfileImage(MyRemindersActivity.this).isEmpty()) {
					Glide.with(this).load(UserPrefs.getProfileImage(this)).placeholder(R.drawable.default_user)
							.error(R.drawable.default_user).into(userImage);
				}
			} catch (Exception e) {
			}
		} else {
			userImage.setImageResource(R.drawable.default_user);
		}

		TextView txtTitle = (TextView) findViewById(R.id.TextView_Title);
		txtTitle.setText(getResources().getString(R.string.myreminders));
		// MatchInnerBeforeActivity reads this field for its header title.
		BrivoTraApp.currentTitle = getResources().getString(R.string.myreminders);

		remindersList = (ListView) findViewById(R.id.ListView_LeagueTable);
		// The list is loaded once, in onCreate.
		ArrayList<FeedItem> matchesArray = MatchDbHelper.getInstance(this).findMatchesByUser(UserPrefs.getUserId(MyRemindersActivity.this));
		MatchScoreAdapter matchRdbAdapter = new MatchScoreAdapter(matchesArray,
				MyRemindersActivity.this, false);
		remindersList.setAdapter(matchRdbAdapter);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyRemindersActivity.this.finish();
			}
		});
		ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
	}
}
