/*
 * Renders a page of up to three consecutive entries from the shared BrivoTraApp.mediaItems array,
 * one per row, with one large image showing the marked row's item. onCreateView derives the three
 * indexes, and setupItems binds the rows and creates the first Timer. onResume then starts a chain
 * of 5 s ticks; each tick calls updateSelection on the UI thread and schedules the next tick. A
 * first tap on a title marks that row and sets the parent's autoSlide flag, which makes
 * updateSelection do nothing until a delayed reset clears it. A second tap on the marked row opens
 * SocialItemInnerActivity, and the parent fragment must be a SocialNewsFragment because several
 * methods cast to it.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.SocialItemInnerActivity;
import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows up to three consecutive items from BrivoTraApp.mediaItems, starting at the "index" argument.
 * A 5 s timer steps the marked item through the rows, and tapping a title takes over from the
 * timer.
 */
public class NewsItemsFragment extends Fragment {

	/**
	 * Row containers; setupItems sets a row to GONE when its index is -1.
	 */
	private View item1View, item2View, item3View;
	/**
	 * itemImageView is the single large image shared by all rows and shows the marked row's item.
	 * A row is marked by its selectedIcon view together with the news_arrow drawable on its title.
	 */
	private ImageView itemImageView, shareIcon1, shareIcon2, shareIcon3,
			likeIcon1, likeIcon2, likeIcon3,selectedIcon1,selectedIcon2,selectedIcon3;
	private TextView titleView1, titleView2, titleView3;

	private TextView dateView1, dateView2, dateView3;
    private TextView sourceView1, sourceView2, sourceView3;
	private TextView ahlyTitleView;

	/**
	 * Indexes into BrivoTraApp.mediaItems, where -1 means no item. When selectedIndex is -1, the
	 * next updateSelection starts again at the first row.
	 */
	private int baseIndex = -1, secondIndex = -1, thirdIndex = -1,selectedIndex=-1;

	/**
	 * Both are replaced on every scheduleAutoScroll call. autoScrollTimer must be non-null for
	 * scheduleAutoScroll to do anything.
	 */
	private Timer autoScrollTimer;
	private TimerTask autoScrollTask;
	
	/**
	 * Binds each row that has an item and hides the rest, then marks the first row through
	 * updateSelection, because selectedIndex is still -1 at this point.
	 */
	private void setupItems() {

		if (BrivoTraApp.mediaItems == null) {
			return;
		}
		
		

		if (baseIndex == -1)
			item1View.setVisibility(View.GONE);
		else
		{

            bindItem(item1View, shareIcon1, likeIcon1, titleView1, dateView1,
					baseIndex,selectedIcon1,sourceView1);
		}

		if (secondIndex == -1)
			item2View.setVisibility(View.GONE);
		else
		{

            bindItem(item2View, shareIcon2, likeIcon2, titleView2, dateView2,
					secondIndex,selectedIcon2,sourceView2);
		}

		if (thirdIndex == -1)
			item3View.setVisibility(View.GONE);
		else
		{

            bindItem(item3View, shareIcon3, likeIcon3, titleView3, dateView3,
					thirdIndex,selectedIcon3,sourceView3);
		}

        // Creating the Timer here is what lets onResume start the tick chain, because
        // scheduleAutoScroll does nothing while autoScrollTimer is null.
        updateSelection();
        autoScrollTimer = new Timer();


	}

	
	/**
	 * Schedules a single tick 5 s out. Each tick advances the mark and calls this method again, so
	 * the chain keeps running until onPause or a title tap cancels it.
	 */
	private void scheduleAutoScroll()
	{
        if (autoScrollTimer != null)
        {
            // A cancelled java.util.Timer rejects new tasks, so every round gets a fresh one. The
            // chain already running is ended first, so two taps leave one chain, not two.
            cancelAutoScroll();
            autoScrollTimer = new Timer();

            autoScrollTask = new TimerTask() {

                @Override
                public void run() {

                    // This runs on the Timer's background thread, so the fragment may have been
                    // detached in the meantime. A tick for a detached fragment does nothing, which
                    // ends the chain.
                    if (getActivity() != null) {
                        if (!isAdded())
                            return;


                        // View changes must happen on the main thread. TimerTask implements
                        // Runnable, so it serves as the job handed to runOnUiThread and is never
                        // scheduled on a Timer.
                        getActivity().runOnUiThread(
                                new TimerTask()
                                {
                                    @Override
                                    public void run() {
                                        updateSelection();

                                        // updateSelection may have cancelled the timer when it
                                        // wrapped to -1, but this call still starts a new chain.
                                        // With three rows the mark therefore runs first, second,
                                        // third, stays on the third for one more tick, then
                                        // returns to the first.
                                        scheduleAutoScroll();

                                    }
                                }
                        );


                    }
                }
            };

            autoScrollTimer.schedule(autoScrollTask, 5000);

        }
	}
	
	/**
	 * Cancels both the pending tick and the Timer's thread. A second call has no further effect,
	 * since cancelling an already cancelled Timer or TimerTask does nothing.
	 */
	private void cancelAutoScroll()
	{
		if(autoScrollTask != null)
			autoScrollTask.cancel();
		
		if(autoScrollTimer != null)
			autoScrollTimer.cancel();
	}


	/**
	 * Fills one row from mediaItems[index] and wires its title and share taps. index must be a
	 * valid position in that array.
	 */
	private void bindItem(View itemView, ImageView shareButton,
			ImageView likeButton, final TextView titleTextView, TextView dateTextView,
			final int index,
            final ImageView selectedView,TextView platformTextView) {

		itemView.setVisibility(View.VISIBLE);

		titleTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

                // Every tap stops the tick chain first. As a result, a row the timer has just
                // marked counts as already selected, and a tap on it opens the item at once.
                cancelAutoScroll();

                if(selectedIndex == index) //second click
                {
                    // The chosen item is passed on through the shared static field, which is set
                    // before the activity is started.
                    BrivoTraApp.selectedMediaItem = BrivoTraApp.mediaItems[index];

                    Intent i = new Intent(getContext(), SocialItemInnerActivity.class);
                    getContext().startActivity(i);

                }
                else //first click
                {

                    SocialNewsFragment parentFragment = (SocialNewsFragment)getParentFragment();
                    selectedIndex = index;

                    // Every row's mark is cleared before this one is marked, so exactly one row
                    // shows the icon and arrow.
                    selectedIcon2.setVisibility(View.INVISIBLE);
                    selectedIcon3.setVisibility(View.INVISIBLE);
                    selectedIcon1.setVisibility(View.INVISIBLE);

                    titleView1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            0, 0);
                    titleView2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            0, 0);
                    titleView3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            0, 0);

                    MediaItem selectedMediaItem = BrivoTraApp.mediaItems[selectedIndex];

                    // An empty image URL skips the load, so itemImageView keeps the previous
                    // item's image. getImageUrl() must not return null.
                    if (!selectedMediaItem.getImageUrl().isEmpty()) {
                        // Any exception raised while starting the load is printed, and the rest of
                        // the tap handling still runs.
                        try {
                            Glide.with(getContext()).load(
                                    selectedMediaItem.getImageUrl())
                                    .placeholder(R.drawable.placeholder)
                                    .error(R.drawable.placeholder)
                                    .into(itemImageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    selectedView.setVisibility(View.VISIBLE);

                    titleTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.news_arrow, 0, 0, 0);

                    // While this flag is true, updateSelection returns without changing anything.
                    parentFragment.autoSlide = true;

                    Handler h = new Handler();
                    // After 5 s control goes back to the timer. The mark is set to baseIndex, so
                    // the next tick moves to the second row, not the one after the tapped item. A
                    // paused or detached fragment starts no timer here; onResume starts one on return.
                    h.postDelayed(new Runnable() {

                        @Override
                        public void run() {


                            ((SocialNewsFragment)getParentFragment()).autoSlide =false;
                            selectedIndex = baseIndex;
                            if (isResumed())
                                scheduleAutoScroll();
                        }
                    }, 5000);

                    parentFragment.stopAutoSlide();
                }
			}
		});

		// The row's text is taken from the same array slot that the tap handlers use.
		titleTextView.setText(BrivoTraApp.mediaItems[index].getCaption());
		dateTextView.setText(BrivoTraApp.mediaItems[index].getDate());
        applyPlatformStyle(platformTextView,BrivoTraApp.mediaItems[index]);

		// The listener captures index, so each row shares the item it was bound to: the caption
		// goes in as the subject and the link as the plain-text body.
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						BrivoTraApp.mediaItems[index].getCaption());
				sharingIntent.putExtra(Intent.EXTRA_TEXT,
						BrivoTraApp.mediaItems[index].getLink());
				sharingIntent.setType("text/plain");
				getContext().startActivity(sharingIntent);
			}
		});
	}

    /**
     * Any type other than the exact strings "Facebook" and "Twitter" gets the YouTube background,
     * logo and label. A null type throws NullPointerException, because Java's switch on a String
     * calls hashCode on it.
     */
    private void applyPlatformStyle(TextView platformTextView,MediaItem item)
    {
        switch(item.getType())
        {
            case "Facebook":
                platformTextView.setBackgroundResource(R.drawable.header_bg_facebook);
                platformTextView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,R.drawable.logo_facebook, 0);
                platformTextView.setText("فيسبوك");
                break;

            case "Twitter":
                platformTextView.setBackgroundResource(R.drawable.header_bg_twitter);
                platformTextView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,R.drawable.logo_twitter, 0);
                platformTextView.setText("تويتر");
                break;

            default:
                platformTextView.setBackgroundResource(R.drawable.header_bg_youtube);
                platformTextView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,R.drawable.logo_youtube, 0);
                platformTextView.setText("يوتيوب");
                break;
        }
    }


	/**
	 * index is the index of the first item shown; the page also shows up to the two items after
	 * it.
	 */
	public static NewsItemsFragment newInstance(int index) {
		// Passing the index through the arguments Bundle lets the framework recreate the fragment
		// on the same page.
		NewsItemsFragment fragment = new NewsItemsFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_news_list_item_two,container, false);

		item1View = rootView.findViewById(R.id.item_1);
		item2View = rootView.findViewById(R.id.item_2);
		item3View = rootView.findViewById(R.id.item_3);
		itemImageView = (ImageView) rootView.findViewById(R.id.item_imageView);

        selectedIcon1 = (ImageView)rootView.findViewById(R.id.selected1);
        selectedIcon2 = (ImageView)rootView.findViewById(R.id.selected2);
        selectedIcon3 = (ImageView)rootView.findViewById(R.id.selected3);

		shareIcon1 = (ImageView) rootView.findViewById(R.id.ImageView_Share1);
		shareIcon2 = (ImageView) rootView.findViewById(R.id.ImageView_Share2);
		shareIcon3 = (ImageView) rootView.findViewById(R.id.ImageView_Share3);

		likeIcon1 = (ImageView) rootView.findViewById(R.id.ImageView_Like1);
		likeIcon2 = (ImageView) rootView.findViewById(R.id.ImageView_Like2);
		likeIcon3 = (ImageView) rootView.findViewById(R.id.ImageView_Like3);

		titleView1 = (TextView) rootView.findViewById(R.id.TextView_Title1);
		titleView2 = (TextView) rootView.findViewById(R.id.TextView_Title2);
		titleView3 = (TextView) rootView.findViewById(R.id.TextView_Title3);

		dateView1 = (TextView) rootView.findViewById(R.id.TextView_Date1);
		dateView2 = (TextView) rootView.findViewById(R.id.TextView_Date2);
		dateView3 = (TextView) rootView.findViewById(R.id.TextView_Date3);
        sourceView1 = (TextView)rootView.findViewById(R.id.TextView_ArticleSource1);
        sourceView2 = (TextView)rootView.findViewById(R.id.TextView_ArticleSource2);
        sourceView3 = (TextView)rootView.findViewById(R.id.TextView_ArticleSource3);
		ahlyTitleView = (TextView) rootView.findViewById(R.id.Ahly_title);

        // All marks start cleared here; setupItems then marks the first row.
        selectedIcon1.setVisibility(View.INVISIBLE);
        selectedIcon2.setVisibility(View.INVISIBLE);
        selectedIcon3.setVisibility(View.INVISIBLE);

        titleView1.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,0, 0);
        titleView2.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,0, 0);
        titleView3.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,0, 0);

		ViewUtils.applyTypeface((ViewGroup)rootView,getActivity(),false);

		

		// Example with five items: index 0 gives rows 0, 1 and 2. Index 3 gives rows 3 and 4 with
		// thirdIndex -1. Index 4 gives a single row, because 4 < 4 fails.
		baseIndex = getArguments().getInt("index");

		if (baseIndex < BrivoTraApp.mediaItems.length - 1)
			secondIndex = baseIndex + 1;

		// The secondIndex > -1 test matters on a one-item page. There secondIndex is -1, which
		// passes the first test and would otherwise give thirdIndex 0.
		if (secondIndex < BrivoTraApp.mediaItems.length - 1 && secondIndex > -1)
			thirdIndex = secondIndex + 1;

		
		setupItems();
		
		ahlyTitleView.setTypeface(ViewUtils.getTypeface(getActivity()));
		return rootView;
	}

	/**
	 * Advances the mark by one row: from -1 to the first row, from the first to the second, and
	 * from the second to the third. From the last filled row it sets -1, cancels the tick chain
	 * and leaves the views untouched, so that row stays marked until the next call.
	 */
	public void updateSelection() {

        if(!((SocialNewsFragment)getParentFragment()).autoSlide)
        {
            if (selectedIndex < 0)
            {
                selectedIndex = baseIndex;

                selectedIcon1.setVisibility(View.VISIBLE);
                selectedIcon2.setVisibility(View.INVISIBLE);
                selectedIcon3.setVisibility(View.INVISIBLE);

                titleView1.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.news_arrow, 0, 0, 0);
                titleView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                titleView3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
            }

            else if (selectedIndex == baseIndex && secondIndex != -1)
            {
                selectedIndex = secondIndex;

                selectedIcon1.setVisibility(View.INVISIBLE);
                selectedIcon2.setVisibility(View.VISIBLE);
                selectedIcon3.setVisibility(View.INVISIBLE);

                titleView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                titleView2.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.news_arrow, 0, 0, 0);
                titleView3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
            }
            else if (selectedIndex == secondIndex && thirdIndex != -1) {
                selectedIndex = thirdIndex;

                selectedIcon1.setVisibility(View.INVISIBLE);
                selectedIcon2.setVisibility(View.INVISIBLE);
                selectedIcon3.setVisibility(View.VISIBLE);

                titleView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                titleView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                titleView3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_arrow, 0, 0,
                        0);
            }
            else
            {
                // A page with two rows wraps here from its second row, and a page with one row
                // wraps from its first.
                selectedIndex = -1;
                cancelAutoScroll();
                return;
            }
            // Only the branches that marked a row reach this image load.
            MediaItem selectedMediaItem = BrivoTraApp.mediaItems[selectedIndex];

            if (!selectedMediaItem.getImageUrl().isEmpty()) {
                try {
                    Glide.with(getContext()).load(selectedMediaItem.getImageUrl())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder).into(itemImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


	}

    /**
     * Marks the first row and loads its image regardless of the parent's autoSlide flag. The null
     * check skips everything when setUserVisibleHint runs before onCreateView has created the
     * views.
     */
    public void resetSelection()
    {
        if(selectedIcon1 != null)
        {
            selectedIndex = baseIndex;

            selectedIcon1.setVisibility(View.VISIBLE);
            selectedIcon2.setVisibility(View.INVISIBLE);
            selectedIcon3.setVisibility(View.INVISIBLE);

            titleView1.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.news_arrow, 0, 0, 0);
            titleView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    0);
            titleView3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    0);

            MediaItem selectedMediaItem = BrivoTraApp.mediaItems[selectedIndex];

            if (!selectedMediaItem.getImageUrl().isEmpty()) {
                try {
                    Glide.with(getContext()).load(selectedMediaItem.getImageUrl())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder).into(itemImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each time this page becomes visible, the mark goes back to the first row; hiding the page
     * changes nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser)
        {
            resetSelection();
        }
    }

    @Override
    public void onResume() {
        // Restarts the tick chain after a pause, with the first tick 5 s later.
        scheduleAutoScroll();

        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops ticks while paused. The delayed reset posted by a tap also checks isResumed, so
        // nothing restarts the chain before onResume.
        cancelAutoScroll();

        super.onPause();

    }
}
