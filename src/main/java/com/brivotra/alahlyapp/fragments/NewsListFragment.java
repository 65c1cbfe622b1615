/*
 * Shows up to three consecutive articles from the shared BrivoTraApp.newsArticles array as rows,
 * with one large image for the marked row, and moves the mark between rows every five seconds.
 * onCreateView reads the starting index, derives the other row indices and binds the rows through
 * refreshItems and bindItem. startRefreshTimer then runs a self-rescheduling timer that calls
 * updateSelection on the UI thread until onPause stops it. Tapping a title marks that row, or
 * opens the article if it was already marked, and pauses the parent HomeNewsFragment through its
 * autoSlide flag. Liking flips the article's state locally, posts it to the web service, and
 * rebinds the rows.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends Fragment {

    private View firstItem;
    private View secondItem;
    private View thirdItem;
    private ImageView itemImage;
    private ImageView selectedMark1;
    private ImageView selectedMark2;
    private ImageView selectedMark3;
    private ImageView shareImage1;
    private ImageView shareImage2;
    private ImageView shareImage3;
    private ImageView likeImage1;
    private ImageView likeImage2;
    private ImageView likeImage3;
    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    private TextView dateText1;
    private TextView dateText2;
    private TextView dateText3;
    private TextView commentText1;
    private TextView commentText2;
    private TextView commentText3;
    private TextView headerTitle;

    /**
     * Array positions in BrivoTraApp.newsArticles shown by the three rows; -1 means the row has no
     * article and is hidden.
     */
    private int firstIndex = -1;
    private int secondIndex = -1;
    private int thirdIndex = -1;
    /**
     * Array position of the marked row, not a row number; -1 means none is marked, which
     * updateSelection treats as start from the first row.
     */
    private int selectedIndex = -1;

    /**
     * Besides holding the timer, a non-null value is the gate startRefreshTimer checks.
     * refreshItems sets it once articles exist, and stopTimers cancels it without clearing it, so
     * the gate stays open after a pause.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;


    /**
     * Shows or hides each row by its index and rebinds the visible ones from the current article
     * data. While the shared array is null it does nothing, so the timer gate stays closed.
     */
    private void refreshItems()
    {

        if(BrivoTraApp.newsArticles != null) {
            if (firstIndex == -1) {
                firstItem.setVisibility(View.GONE);
            } else {
                bindItem(firstItem, shareImage1, likeImage1, titleText1, dateText1, commentText1, firstIndex, selectedMark1);
            }
            if (secondIndex == -1) {
                secondItem.setVisibility(View.GONE);
            } else {
                bindItem(secondItem, shareImage2, likeImage2, titleText2, dateText2, commentText2, secondIndex, selectedMark2);
            }
            if (thirdIndex == -1) {
                thirdItem.setVisibility(View.GONE);
            } else {
                bindItem(thirdItem, shareImage3, likeImage3, titleText3, dateText3, commentText3, thirdIndex, selectedMark3);
            }
            // Only the first refresh marks a row; the one after a like keeps the marked row
            if (selectedIndex < 0)
                updateSelection();
            // The fresh Timer only opens the gate for startRefreshTimer; nothing is scheduled on
            // it here.
            refreshTimer = new Timer();
        }
    }

    /**
     * Asks the user to log in before liking: the positive button opens LoginActivity, and the
     * negative one just closes the dialog.
     */
    private void showLoginPrompt()
    {



        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getContext()).create();
        dialog.setTitle(getContext().getResources().getString(R.string.login));
        dialog.setMessage(getContext().getResources().getString(R.string.login_first));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                dialog.dismiss();

            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Schedules one updateSelection five seconds from now, and that task schedules the next one,
     * forming a chain. The chain continues until stopTimers runs outside it or the fragment is no
     * longer added. Nothing happens until refreshItems has created refreshTimer.
     */
    private void startRefreshTimer()
    {

        if(refreshTimer != null) {
            // Ends the chain already running, so two taps leave one chain, not two
            stopTimers();
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's background thread, so it checks that the
                    // fragment is still attached and hands the view work to the UI thread.
                    if(getActivity() != null && isAdded()) {
                        getActivity().runOnUiThread(new TimerTask() {
                            @Override
                            public void run() {
                                updateSelection();
                                // Rescheduling after updateSelection means that its else branch,
                                // which stops the timers, does not end the chain; the next tick
                                // starts again at the first row.
                                startRefreshTimer();
                            }
                        });
                    }
                }
            };
            refreshTimer.schedule(refreshTask, 5000);
        }
    }

    /**
     * Cancels the pending task and the timer thread. The fields keep the cancelled objects, which
     * startRefreshTimer replaces.
     */
    private void stopTimers()
    {

        if(refreshTask != null)
            refreshTask.cancel();
        if(refreshTimer != null)
            refreshTimer.cancel();
    }

    /**
     * Fills one row from newsArticles[index] and wires its title, share and like controls. The
     * listeners capture index, so they keep acting on the same array slot across later refreshes,
     * and each call replaces the previous listeners.
     */
    private void bindItem(View item, ImageView imgShare, final ImageView btnLike, TextView tvTitle, TextView date, final TextView coment, final int index, final ImageView itemSelectedMark)
    {

        item.setVisibility(View.VISIBLE);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on a title halts the rotation first, so the timer cannot move the mark
                // while the tap is handled.
                stopTimers();
                // A second tap on the already marked row opens the article, which is handed over
                // through the static BrivoTraApp.selectedArticle together with extra type 1.
                if (selectedIndex == index) {
                    BrivoTraApp.selectedArticle = BrivoTraApp.newsArticles[index];
                    Intent intent = new Intent(getContext(), ArticleInnerActivity.class);
                    intent.putExtra("type", 1);
                    getContext().startActivity(intent);
                } else {
                    // First tap on this row: clear every mark and arrow, then put them on this row
                    // and show its image.
                    selectedIndex = index;
                    selectedMark1.setVisibility(View.INVISIBLE);
                    selectedMark2.setVisibility(View.INVISIBLE);
                    selectedMark3.setVisibility(View.INVISIBLE);
                    titleText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    titleText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    titleText3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    NewsArticle article = BrivoTraApp.newsArticles[selectedIndex];
                    // An article with an empty image string keeps whatever image is currently
                    // shown; on a load error Glide shows the placeholder.
                    if (!article.getImage().isEmpty()) {
                        try {
                            Glide.with(getContext())
                                    .load(article.getImage())
                                    .placeholder(R.drawable.placeholder)
                                    .error( R.drawable.placeholder)
                                    .into(itemImage);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }


                    itemSelectedMark.setVisibility(View.VISIBLE);
                    TextView tv = (TextView) v;
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_arrow, 0, 0, 0);

                    ((HomeNewsFragment) getParentFragment()).autoSlide = true;
                    // Resume the automatic rotation after 5 seconds, unless the fragment was paused
                    // or detached meanwhile (onResume starts it on return)
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ((HomeNewsFragment) getParentFragment()).autoSlide = false;
                            // Resetting to firstIndex, whichever row was tapped, means the next
                            // tick moves the mark to the second row. If there is no second row,
                            // that tick ends the cycle instead.
                            selectedIndex = firstIndex;
                            if (isResumed())
                                startRefreshTimer();
                        }
                    }, 5000);

                    ((HomeNewsFragment)getParentFragment()).stopAutoSlide();

                }
            }
        });


        tvTitle.setText(BrivoTraApp.newsArticles[index].getTitle());


            try {
                 // Shows the count, a space, then the R.string.like text; for a count of "12" the
                 // row starts with "12 ". Any failure leaves the old text.
                 coment.setText(String.format(Locale.getDefault(),"%s %s", BrivoTraApp.newsArticles[index].getLikeCount(), getResources().getString(R.string.like)));
       } catch (Exception exc)
            {
        }

        date.setText(BrivoTraApp.newsArticles[index].getPublishedDate());

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the title as subject and the article link as plain text through an
                // ACTION_SEND intent.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, BrivoTraApp.newsArticles[index].getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, BrivoTraApp.newsArticles[index].getLink());
                sharingIntent.setType("text/plain");
                getContext().startActivity(sharingIntent);

            }
        });
        // The icon follows the liked flag stored on the shared article, which likeArticle flips.
        if(BrivoTraApp.newsArticles[index].isLiked())
            btnLike.setImageResource(R.drawable.hear_fill_white);
        else
            btnLike.setImageResource(R.drawable.hear_unfill_red_copy);

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking needs a logged-in user because the request sends the stored user id.
                if (UserPrefs.isLoggedIn(getContext())) {
                    likeArticle(index);
                } else
                    showLoginPrompt();
            }
        });
    }
    /**
     * Public static constructor that creates fragment and
     * passes a parameter into its arguments bundle.
     */
    public static NewsListFragment newInstance(int index) {
        // The index is the position in BrivoTraApp.newsArticles of the first row; onCreateView
        // derives the other two rows from it.
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Toggles the like on newsArticles[index]. It posts the user and article ids, then flips the
     * local flag and count without waiting for the reply, so the row updates at once. The request
     * body is the same for like and unlike; only the two ids are sent.
     */
    private void likeArticle(final int index)
    {

        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_ARTICLES, "http://203.0.113.10/NewsApp/WebServices/addNewsLikes", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject json = new JSONObject();
        // A JSON failure is only logged, and the body keeps whatever keys were already added.
        try {
            json.put("userId", UserPrefs.getUserId(getContext()));
            json.put("newsId", BrivoTraApp.newsArticles[index].getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setBody(json.toString());


        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onResponse(ApiTask task) {
                // The reply can arrive after the fragment is detached, when getContext and
                // getResources are no longer usable, so it is ignored then.
                if (NewsListFragment.this.isAdded()) {
                    try {
                        new JSONObject(task.getResponse());
                    } catch (Exception exc) {
                        // the response content is not used
                    }
                    // Rebinds once the server answers; what is shown is still the locally flipped
                    // state.
                    refreshItems();
                }
            }
        }, getContext()).execute();
        // Example: an unliked article with count "7" becomes liked "1" with count "8". A count
        // that is not a number makes Integer.valueOf throw, so the flag flips but the count stays.
        if (BrivoTraApp.newsArticles[index].isLiked() ) {
            BrivoTraApp.newsArticles[index].setLiked("0");
            //disliked
            try {
                BrivoTraApp.newsArticles[index].setLikeCount(String.valueOf(Integer.valueOf(BrivoTraApp.newsArticles[index].getLikeCount()) - 1));
            } catch (Exception exc)
            {
            }
        } else {
            BrivoTraApp.newsArticles[index].setLiked("1");
            try {
                BrivoTraApp.newsArticles[index].setLikeCount(String.valueOf(Integer.valueOf(BrivoTraApp.newsArticles[index].getLikeCount()) + 1));
            } catch (Exception exc)
            {
            }
        }
        // Immediate rebind so the heart icon and count change before any reply.
        refreshItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the three-row layout, looks up every row view and clears all marks. The row
        // indices are computed only afterwards, because refreshItems binds into the looked-up
        // views.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_news_list_item, container, false);

        firstItem = rootView.findViewById(R.id.item_1);
        secondItem = rootView.findViewById(R.id.item_2);
        thirdItem = rootView.findViewById(R.id.item_3);
        itemImage = (ImageView)rootView.findViewById(R.id.item_imageView);
        selectedMark1 = (ImageView)rootView.findViewById(R.id.selected1);
        selectedMark2 = (ImageView)rootView.findViewById(R.id.selected2);
        selectedMark3 = (ImageView)rootView.findViewById(R.id.selected3);
        shareImage1 = (ImageView)rootView.findViewById(R.id.ImageView_Share1);
        shareImage2 = (ImageView)rootView.findViewById(R.id.ImageView_Share2);
        shareImage3 = (ImageView)rootView.findViewById(R.id.ImageView_Share3);
        likeImage1 = (ImageView)rootView.findViewById(R.id.ImageView_Like1);
        likeImage2 = (ImageView)rootView.findViewById(R.id.ImageView_Like2);
        likeImage3 = (ImageView)rootView.findViewById(R.id.ImageView_Like3);
        titleText1 = (TextView)rootView.findViewById(R.id.TextView_Title1);
        titleText2 = (TextView)rootView.findViewById(R.id.TextView_Title2);
        titleText3 = (TextView)rootView.findViewById(R.id.TextView_Title3);
        dateText1 = (TextView)rootView.findViewById(R.id.TextView_Date1);
        dateText2 = (TextView)rootView.findViewById(R.id.TextView_Date2);
        dateText3 = (TextView)rootView.findViewById(R.id.TextView_Date3);
        commentText1 = (TextView)rootView.findViewById(R.id.comment1);
        commentText2 = (TextView)rootView.findViewById(R.id.comment2);
        commentText3 = (TextView)rootView.findViewById(R.id.comment3);
        headerTitle = (TextView)rootView.findViewById(R.id.Ahly_title);


        selectedMark1.setVisibility(View.INVISIBLE);
        selectedMark2.setVisibility(View.INVISIBLE);
        selectedMark3.setVisibility(View.INVISIBLE);
        titleText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleText3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        ViewUtils.applyTypeface(rootView, getActivity(), false);

        // Example with 5 articles: index 3 gives secondIndex 4, and thirdIndex stays -1 because 4
        // is not below 4, so the third row is hidden. Index 4 leaves both at -1.
        firstIndex = getArguments().getInt("index");
        if(firstIndex < BrivoTraApp.newsArticles.length - 1)
            secondIndex = firstIndex + 1;
        if(secondIndex < BrivoTraApp.newsArticles.length - 1 && secondIndex > -1)
            thirdIndex = secondIndex + 1;
        refreshItems();

        headerTitle.setTypeface(ViewUtils.getTypeface(getActivity()));

        return rootView;
    }

    public void updateSelection()
    {
        // Advances the mark one row: none to first, first to second, second to third, each only
        // when that row exists. Any other state sets selectedIndex to -1 and stops the timers,
        // leaving the old mark on screen. With three rows, the ticks go first, second, third,
        // third again, first. Nothing happens while the parent's autoSlide flag is set.
        // getParentFragment() must be a HomeNewsFragment.
        if(!((HomeNewsFragment)getParentFragment()).autoSlide) {
            if (selectedIndex < 0) {
                selectedIndex = firstIndex;
                selectedMark1.setVisibility(View.VISIBLE);
                selectedMark2.setVisibility(View.INVISIBLE);
                selectedMark3.setVisibility(View.INVISIBLE);

                titleText1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_arrow, 0, 0, 0);
                titleText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleText3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (selectedIndex == firstIndex && secondIndex != -1) {
                selectedIndex = secondIndex;
                selectedMark1.setVisibility(View.INVISIBLE);
                selectedMark2.setVisibility(View.VISIBLE);
                selectedMark3.setVisibility(View.INVISIBLE);
                titleText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleText2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_arrow, 0, 0, 0);
                titleText3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (selectedIndex == secondIndex && thirdIndex != -1) {
                selectedIndex = thirdIndex;
                selectedMark1.setVisibility(View.INVISIBLE);
                selectedMark2.setVisibility(View.INVISIBLE);
                selectedMark3.setVisibility(View.VISIBLE);
                titleText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleText3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_arrow, 0, 0, 0);
            } else {
                selectedIndex = -1;
                stopTimers();
                return;
            }
            // Loads the newly marked article's image into the shared large image view, with the
            // placeholder shown while loading and on error.
            NewsArticle article = BrivoTraApp.newsArticles[selectedIndex];
            if (!article.getImage().isEmpty()) {
                try {
                    Glide.with(getContext())
                            .load(article.getImage())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(itemImage);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    public void resetSelection()
    {
        // Puts the mark back on the first row and shows its image. The null check skips all of
        // this when it is called before onCreateView has looked up the views.
        if(selectedMark1 != null) {
            selectedIndex = firstIndex;
            selectedMark1.setVisibility(View.VISIBLE);
            selectedMark2.setVisibility(View.INVISIBLE);
            selectedMark3.setVisibility(View.INVISIBLE);

            titleText1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_arrow, 0, 0, 0);
            titleText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleText3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            NewsArticle article = BrivoTraApp.newsArticles[selectedIndex];
            if (!article.getImage().isEmpty()) {
                try {
                    Glide.with(getContext())
                            .load(article.getImage())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(itemImage);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible, the mark restarts at the first row.
        if(isVisibleToUser)
            resetSelection();
    }

    @Override
    public void onResume() {
        // The mark is reset before the chain restarts, so the first tick moves it from the first
        // row to the second.
        resetSelection();
        startRefreshTimer();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the chain so that no timer task touches the views while the fragment is paused.
        stopTimers();
        super.onPause();
    }
}
