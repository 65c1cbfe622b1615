/*
 * Builds the full-screen gallery pages for a ViewPager from a list of ApiResponse images. Each
 * instantiateItem call inflates one page, loads the best available image through Glide, sets the
 * title and adds the page to the container. destroyItem removes that same view, and
 * isViewFromObject matches it by identity, because the page view is itself the key object returned
 * to the pager.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.ApiResponse;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One full-screen page per gallery image: the original image (the thumbnail when there is none) and
 * its title.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<ApiResponse> images;
    private Context context;

    public ImagePagerAdapter(ArrayList<ApiResponse> images, Context context) {
        // A null list becomes an empty one, so getCount returns 0 and the pager shows no pages
        // instead of failing on size().
        this.images = images == null ? new ArrayList<ApiResponse>() : images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ApiResponse image = images.get(position);
        // The page is inflated with attachToRoot false and added below, so the returned object is
        // exactly the view that destroyItem later removes.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_pager, container, false);

        String url = image.getOriginalImage();
        // The URL is taken from the original image first and the thumbnail second; when both are
        // null or empty, the placeholder drawable is set directly without Glide.
        if (url == null || url.isEmpty())
            url = image.getThumbnail();
        ImageView imageView = (ImageView) page.findViewById(R.id.ImageView_Image);
        if (url != null && !url.isEmpty()) {
            Glide.with(context).load(url).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fitCenter().into(imageView);
        } else {
            imageView.setImageResource(R.drawable.placeholder);
        }

        TextView title = (TextView) page.findViewById(R.id.TextView_Title);
        title.setText(image.getTitle());
        title.setVisibility(image.getTitle() == null || image.getTitle().isEmpty() ? View.GONE : View.VISIBLE);

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
