/*
 * Shows the application class's shared image list in a swipeable pager, opening on the index the
 * caller stored before starting this screen.
 */
package com.brivotra.alahlyapp.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.ImagePagerAdapter;

public class ImageActivity extends AppCompatActivity {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_pager);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(BrivoTraApp.images, ImageActivity.this));
        // The current item is set after the adapter so the pager already has pages; currentImage
        // should lie within the images list.
        pager.setCurrentItem(BrivoTraApp.currentImage);
    }
    
}
