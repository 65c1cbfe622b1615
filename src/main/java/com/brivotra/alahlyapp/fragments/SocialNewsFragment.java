/*
 * Shows social media items in a swipeable pager with arrow buttons and a timed auto-advance, fed
 * from the static BrivoTraApp.mediaItems array through PlayerGroupPagerAdapter. onCreateView calls
 * setupPager. While that array is null, setupPager requests it; onResponse then fills it and calls
 * setupPager again to build the pager. The advance Runnable is reposted on a Handler every 15
 * seconds, and AppSettings.socialAutoSlideReady stops the very first tick in the process from
 * turning the page. onStop cancels the loop and onStart reposts it.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.PlayerGroupPagerAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.AppSettings;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialNewsFragment extends Fragment implements ApiTask.ResponseListener {
    private CircularProgressView progressBar;
    private ImageView arrowLeft, arrowRight;
    private ViewPager viewPager;
    /**
     * Set by onPageSelected and restored by setupPager, so a pager rebuilt by the same instance
     * reopens on that page.
     */
    private int currentPage = 0;
    public boolean autoSlide = false;
    private int autoSlideDelay = 15 * 1000;
    /**
     * Null until the pager is built from loaded items; onStart and onStop check it before use.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_social_news, container, false);

        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        arrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(),false);

        setupPager();

        return view;
    }

    private void loadSocialMedia() {
        // Unlike the news request, the body carries only lastId and lang, with no user id.
        ApiRequest req = new ApiRequest(ApiRequest.RequestType.GET_IN_SOCIAL_MEDIA, "http://social.example/mobileApp/socialMedia.php", ApiRequest.HttpMethod.POST_REQUEST);


        JSONObject body = new JSONObject();
        try {
            body.put("lastId", 0);
            body.put("lang", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.setBody(body.toString());

        // Results come back through onResponse or onError on this fragment.
        ContentLoadTask contentLoadTask = new ContentLoadTask(req, this, getContext());
        contentLoadTask.execute();
    }

    /**
     * Runs once to trigger the load while BrivoTraApp.mediaItems is null, then again from
     * onResponse to build the pager.
     */
    private void setupPager() {
        if (BrivoTraApp.mediaItems == null) {
            loadSocialMedia();
        } else {
            // The progress bar stays up until either this branch or onError hides it.
            progressBar.setVisibility(View.GONE);

            viewPager.setAdapter(new PlayerGroupPagerAdapter(BrivoTraApp.mediaItems, getChildFragmentManager()));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;

                    if (position == 0) {
                        arrowLeft.setVisibility(View.INVISIBLE);
                    } else {
                        arrowLeft.setVisibility(View.VISIBLE);
                    }

                    // Example: with 4 items the last index is 3, so page 3 hides the right arrow
                    // and page 0 hides the left one.
                    if (position == viewPager.getAdapter().getCount() - 1) {
                        arrowRight.setVisibility(View.INVISIBLE);
                    } else {
                        arrowRight.setVisibility(View.VISIBLE);
                    }
                }
            });

            // onPageSelected only reacts to changes, so the arrows for this starting page are set
            // directly below.
            viewPager.setCurrentItem(currentPage);

            if (viewPager.getCurrentItem() == 0) {
                arrowLeft.setVisibility(View.INVISIBLE);
            } else {
                arrowLeft.setVisibility(View.VISIBLE);
            }

            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                arrowRight.setVisibility(View.INVISIBLE);
            } else {
                arrowRight.setVisibility(View.VISIBLE);
            }

            arrowLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousPage();
                }
            });

            arrowRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextPage();
                }
            });

            // The handler is created here, so stopAutoSlide and the onStart and onStop guards only
            // act once a pager exists.
            handler = new Handler();
            // Runs the first tick inline. Once socialAutoSlideReady has been set by an earlier
            // run, that tick already advances one page.
            startAutoSlide();

        }
    }

    /**
     * Wraps around. Example: with 4 items, on page 3 current becomes 4, which is not below 4, so
     * the pager returns to page 0.
     */
    public void showNextPage() {
        int current = viewPager.getCurrentItem() + 1;
        if (current < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(current);
        } else {
            viewPager.setCurrentItem(0);
            current = 0;
        }

        if (current == 0) {
            arrowLeft.setVisibility(View.INVISIBLE);
        } else {
            arrowLeft.setVisibility(View.VISIBLE);
        }

        if (current == viewPager.getAdapter().getCount() - 1) {
            arrowRight.setVisibility(View.INVISIBLE);
        } else {
            arrowRight.setVisibility(View.VISIBLE);
        }

        // A tap cancels the pending tick until onStart. An automatic tick has nothing pending, and its
        // finally block reposts.
        stopAutoSlide();
    }

    /**
     * Does not wrap. The arrows are set from the target index, so moving to page 0 hides the left
     * arrow.
     */
    public void showPreviousPage() {
        int current = viewPager.getCurrentItem() - 1;
        if (current >= 0) {
            viewPager.setCurrentItem(current);
        }

        if (current == 0) {
            arrowLeft.setVisibility(View.INVISIBLE);
        } else {
            arrowLeft.setVisibility(View.VISIBLE);
        }

        if (current == viewPager.getAdapter().getCount() - 1) {
            arrowRight.setVisibility(View.INVISIBLE);
        } else {
            arrowRight.setVisibility(View.VISIBLE);
        }

        stopAutoSlide();
    }

    // this runnable will "re-launch" itself in a delayed event
    Runnable autoSlideTask = new Runnable() {
        public void run() {

            // The finally block keeps the loop going even when showNextPage throws, though the
            // exception still leaves run.
            try {
                // the first tick only arms the flag, later ticks advance the pager
                if (AppSettings.socialAutoSlideReady) {
                    showNextPage();
                } else {
                    AppSettings.socialAutoSlideReady = true;
                }

            } finally {
                // re-execute the same runnable in X millisecs
                handler.postDelayed(this, autoSlideDelay);
            }
        }
    };

    void startAutoSlide() {
        autoSlideTask.run();
    }

    /**
     * Removes all queued posts of autoSlideTask; the handler must already exist.
     */
    public void stopAutoSlide() {
        handler.removeCallbacks(autoSlideTask);
    }

    @Override
    public void onResponse(ApiTask task) {
        // Unlike the news fragment, the request type is not checked here; any response while isAdded()
        // is true is parsed as social media.
        if (isAdded()) {
            // The parsed list is copied into a new array that replaces the shared one. An empty
            // reply leaves a non-null empty array, so later views build an empty pager instead of
            // loading again.
            ArrayList<MediaItem> tmp = ResponseParser.parseNews(task.getResponse());
            BrivoTraApp.mediaItems = new MediaItem[tmp.size()];
            for (int i = 0; i < tmp.size(); i++) {
                BrivoTraApp.mediaItems[i] = tmp.get(i);
            }
            // The array is now non-null, so this call builds the pager.
            setupPager();
        }
    }

    @Override
    public void onError(String message) {
        // Toast failures are swallowed, so an error arriving after detach does not propagate.
        progressBar.setVisibility(View.GONE);
        try {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the auto-advance again that onStop ended, its next tick autoSlideDelay later.
        if (handler != null) {
            // Removing first leaves only one tick queued even if setupPager already posted one.
            stopAutoSlide();
            handler.postDelayed(autoSlideTask, autoSlideDelay);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the auto-advance loop, which would otherwise run on after the fragment is gone.
        if (handler != null)
            stopAutoSlide();
    }
}
