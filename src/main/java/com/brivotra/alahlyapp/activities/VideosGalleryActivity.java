/*
 * Shows one video album. Its id and title come from the "album_id" and "album_title" intent
 * extras, and a VideoListFragment for that id is placed into container_View. The header follows
 * translucentDecor, and both logo and back finish the activity.
 */
package com.brivotra.alahlyapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.fragments.VideoListFragment;

public class VideosGalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_gallery);

		RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Header);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(!translucentDecor) {

			headerLayout.addView(inflater.inflate(R.layout.header_news_inner_smaller, headerLayout, false));
		}
		else{

			headerLayout.addView(inflater.inflate(R.layout.header_news_inner, headerLayout, false));
		}

		findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				VideosGalleryActivity.this.finish();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				VideosGalleryActivity.this.finish();
			}
		});

        // Integer.parseInt below throws NumberFormatException when this extra is missing or not
        // numeric, so the launcher must pass a numeric string.
        String galleryId = getIntent().getStringExtra("album_id");

        String title = getIntent().getStringExtra("album_title");

        ((TextView)findViewById(R.id.TextView_Title)).setText(title);

        // Built on every create, restores included, but committed only on a fresh start.
        VideoListFragment tabFragment = VideoListFragment.newInstance(false, Integer.parseInt(galleryId));

        // A re-created activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
        super.getSupportFragmentManager().beginTransaction()
				.add(R.id.container_View, tabFragment)
				.commit();
   	}

}
