/*
 * Shows the live match screen: team names, scores, logos, a three-tab pager and a donut counting
 * match minutes from the match timestamp. onResume calls scheduleProgress, which uses the minutes
 * since kickoff to start a first-half timer, post a delayed rerun, or start a second-half timer.
 * Each timer tick moves the donut and calls refreshMatch, which refetches upcoming matches and
 * redraws the texts when the same id comes back. onPause cancels the timers and all pending
 * handler posts. The tab shown follows BrivoTraApp.liveMatchTab and the one-shot resetMatchTab
 * flag.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.MatchPagerAdapter2;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.Refreshable;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LiveMatchFragment extends Fragment {

    /**
     * Match being shown; its timestamp drives scheduleProgress and its id is what refreshMatch
     * looks for in fresh data.
     */
    private FeedItem currentMatch;
    private TextView dateText;
    private TextView ahlyGoalsText;
    private TextView opponentGoalsText;
    private ImageView selectionIcon1;
    private ImageView selectionIcon2;
    private ImageView selectionIcon3;
    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    private ViewPager matchPager;
    /**
     * The donut and the text beside it show the same minute value, written by the timers and by
     * scheduleProgress.
     */
    private DonutProgress progressDonut;
    private TextView progressText;
    /**
     * Created in onCreateView; it delays scheduleProgress reruns and is cleared in onPause.
     */
    private Handler handler;
    /**
     * Timers started by scheduleProgress; null until then, which onPause checks before cancelling.
     */
    private FirstHalfTimer firstHalfTimer;
    private SecondHalfTimer secondHalfTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_during, container, false);

        // Read on each view creation; refreshMatch later replaces it and writes the fresh item
        // back to BrivoTraApp.liveMatch.
        currentMatch = BrivoTraApp.liveMatch;

        dateText = (TextView) view.findViewById(R.id.TextView_Date);
        ahlyGoalsText = (TextView) view.findViewById(R.id.Ahly_Name_Goals);
        opponentGoalsText = (TextView) view.findViewById(R.id.Compatator_Name_Goals);
        progressDonut = (DonutProgress) view.findViewById(R.id.donut_progress);
        progressText = (TextView) view.findViewById(R.id.text_progress);

        handler = new Handler();

        // Each logo is loaded with Glide when its URL is non-empty, and the big club logo drawable
        // is used otherwise. Any exception, such as one from a null logo string, is swallowed and
        // leaves the image as inflated.
        ImageView compatatorImage = (ImageView) view.findViewById(R.id.Compatator_logo);
        try {
            if (!currentMatch.getOpponentLogo().isEmpty()) {
                Glide.with(getActivity()).load(currentMatch.getOpponentLogo()).into(compatatorImage);
            } else {
                compatatorImage.setImageResource(R.drawable.ahly_logo_big);
            }
        } catch (Exception ignored) {
        }

        ImageView ahlyImage = (ImageView) view.findViewById(R.id.Ahly_logo);
        try {
            if (!currentMatch.getAhlyLogo().isEmpty()) {
                Glide.with(getActivity()).load(currentMatch.getAhlyLogo()).into(ahlyImage);
            } else {
                ahlyImage.setImageResource(R.drawable.ahly_logo_big);
            }
        } catch (Exception ignored) {
        }

        matchPager = (ViewPager) view.findViewById(R.id.matche_pager);
        matchPager.setAdapter(new MatchPagerAdapter2(getChildFragmentManager(), true));

        tabText1 = (TextView) view.findViewById(R.id.TextView_SelectionAhly1);
        tabText2 = (TextView) view.findViewById(R.id.TextView_SelectionAhly2);
        tabText3 = (TextView) view.findViewById(R.id.TextView_SelectionAhly3);

        selectionIcon1 = (ImageView) view.findViewById(R.id.ImageView_SelectionAhly1);
        selectionIcon2 = (ImageView) view.findViewById(R.id.ImageView_SelectionAhly2);
        selectionIcon3 = (ImageView) view.findViewById(R.id.ImageView_SelectionAhly3);

        // The three tab labels jump the pager to pages 0, 1 and 2. onPageSelected re-highlights
        // the matching label, so tab state and page stay in step whether the user taps or swipes.
        tabText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchPager.setCurrentItem(0);
            }
        });

        tabText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchPager.setCurrentItem(1);
            }
        });

        tabText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchPager.setCurrentItem(2);
            }
        });

        matchPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {
                highlightTab(pos);
            }

        });

        // highlightTab is also called directly, since ViewPager does not fire onPageSelected when
        // the requested page is already current.
        matchPager.setCurrentItem(BrivoTraApp.liveMatchTab);
        highlightTab(BrivoTraApp.liveMatchTab);

        view.findViewById(R.id.TextView_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must implement Refreshable; otherwise this cast throws when
                // Share is tapped.
                Refreshable activity = (Refreshable) getActivity();
                activity.shareScreenshot();
            }
        });

        // The views must be bound first, because scheduleProgress (run from onResume) writes
        // progressText and progressDonut directly.
        updateMatchViews();

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);

        // jump to the first tab once if requested
        if (BrivoTraApp.resetMatchTab) {
            matchPager.setCurrentItem(0);
            BrivoTraApp.resetMatchTab = false;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume because onPause cancels the timers and clears the handler; this
        // rebuilds the schedule from the current time.
        scheduleProgress();
        // Moves the pager only when the page shown differs from BrivoTraApp.liveMatchTab.
        if (BrivoTraApp.liveMatchTab != matchPager.getCurrentItem()) {
            matchPager.setCurrentItem(BrivoTraApp.liveMatchTab);
            highlightTab(BrivoTraApp.liveMatchTab);
        }

        // Checked here as well as in onCreateView, so a flag set while the view already exists
        // still resets the pager to the first tab once.
        if (BrivoTraApp.resetMatchTab) {
            matchPager.setCurrentItem(0);
            BrivoTraApp.resetMatchTab = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (firstHalfTimer != null) {
            firstHalfTimer.cancel();
        }
        if (secondHalfTimer != null) {
            secondHalfTimer.cancel();
        }
        // Passing null removes every pending callback and message on this handler, including
        // delayed scheduleProgress reruns.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Picks the phase from whole minutes elapsed since getTimestamp(). Up to 45, or a kickoff
     * still ahead, starts the first-half timer. 46–59 shows 45' and reruns at the 60-minute mark.
     * 60–105 starts the second-half timer. Past 105 nothing is started and the donut keeps its
     * current state.
     */
    private void scheduleProgress() {
        if (isBeyond45Minutes(currentMatch.getTimestamp())) {
            if (isBeyond60Minutes(currentMatch.getTimestamp()) && !isBeyond105Minutes(currentMatch.getTimestamp())) {
                // second half is running, so start second half countdown
                Calendar now = Calendar.getInstance();
                Calendar start = Calendar.getInstance();
                start.setTime(new Date(currentMatch.getTimestamp()));
                start.add(Calendar.MINUTE, 105);

                // Remaining time to the 105-minute mark. Example: kickoff 20:00 and now 21:10 give
                // a 35-minute timer, and a tick with 35 minutes left shows 90 - 35 = 55'.
                long millisInFuture = start.getTime().getTime() - now.getTime().getTime();
                secondHalfTimer = new SecondHalfTimer(millisInFuture, DateUtils.MINUTE_IN_MILLIS);
                secondHalfTimer.start();
            } else if (!isBeyond60Minutes(currentMatch.getTimestamp())) {
                // 45 minutes of first half has passed, but we haven't reached 60 minutes yet
                // so wait until then to start second half countdown
                Calendar now = Calendar.getInstance();
                Calendar start = Calendar.getInstance();
                start.setTime(new Date(currentMatch.getTimestamp()));
                start.add(Calendar.MINUTE, 60);

                // Example: kickoff 20:00 and now 20:50 fire the rerun after 10 minutes plus 100
                // ms, when isBeyond60Minutes is true and the second-half branch runs.
                long millisTillSecondHalf = start.getTime().getTime() - now.getTime().getTime();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scheduleProgress();
                    }
                }, millisTillSecondHalf + 100);

                // Until that rerun the donut is held at half time.
                progressText.setText("45'");
                progressDonut.setProgress(45);
            }
        } else {
            // first half is still running or hasn't started, so start its countdown now
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.setTime(new Date(currentMatch.getTimestamp()));
            start.add(Calendar.MINUTE, 45);

            // Example: kickoff 20:00 and now 20:30 give a 15-minute timer. Before kickoff the
            // value exceeds 45 minutes, e.g. 50 minutes at 19:55.
            final long millisInFuture = start.getTime().getTime() - now.getTime().getTime();
            firstHalfTimer = new FirstHalfTimer(millisInFuture, DateUtils.MINUTE_IN_MILLIS);
            firstHalfTimer.start();
        }
    }

    /**
     * Truncates both instants to whole epoch minutes and subtracts them, so 20:00:59 to 21:46:00
     * counts 106 and is beyond. A timestamp not yet in the past always gives false.
     */
    private boolean isBeyond105Minutes(long baseTime) {
        boolean isBeyond = false;
        if (isInPast(baseTime)) {
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.setTime(new Date(baseTime));

            long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTimeInMillis()) - TimeUnit.MILLISECONDS.toMinutes(start.getTimeInMillis());
            // Strictly greater, so 105 counted minutes is still inside the second-half window.
            if (minutes > 105) {
                isBeyond = true;
            }
        }
        return isBeyond;
    }

    /**
     * Same minute count as isBeyond105Minutes, but with an inclusive threshold.
     */
    private boolean isBeyond60Minutes(long baseTime) {
        boolean isBeyond = false;
        if (isInPast(baseTime)) {
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.setTime(new Date(baseTime));

            long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTimeInMillis()) - TimeUnit.MILLISECONDS.toMinutes(start.getTimeInMillis());
            // Exactly 60 counted minutes is beyond, so a rerun at the 60-minute mark starts the
            // second half.
            if (minutes >= 60) {
                isBeyond = true;
            }
        }
        return isBeyond;
    }

    private boolean isBeyond45Minutes(long baseTime) {
        boolean isBeyond = false;
        if (isInPast(baseTime)) {
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.setTime(new Date(baseTime));

            long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTimeInMillis()) - TimeUnit.MILLISECONDS.toMinutes(start.getTimeInMillis());
            // Strictly greater, so 45 counted minutes still falls in the first-half branch of
            // scheduleProgress and 46 is the first value past it.
            if (minutes > 45) {
                isBeyond = true;
            }
        }
        return isBeyond;
    }

    /**
     * Rewrites the date, names and scores from currentMatch; it is called at view creation and
     * after refreshMatch finds the match again. Each team label is the name, a blank line, then
     * the score.
     */
    private void updateMatchViews() {
        dateText.setText(new ArabicDate(currentMatch.getDate()).formatWeekdayDate());
        opponentGoalsText.setText(currentMatch.getOpponentName() + "\n\n" + currentMatch.getOpponentScore());
        ahlyGoalsText.setText(currentMatch.getAhlyName() + "\n\n" + currentMatch.getAhlyScore());
    }

    /**
     * Sends an empty JSON object as the POST body and looks for currentMatch's id in the parsed
     * upcoming matches. Errors are ignored, and an empty list or a missing id leaves the shown
     * match unchanged. Every timer tick calls this, so it runs about once a minute while a timer
     * is active.
     */
    private void refreshMatch() {

        ApiRequest req = new ApiRequest(ApiRequest.RequestType.GET_UPCOMMING_MATCH,
                "http://203.0.113.10/ClubApp/WebServices/getUpcomingMatches",
                ApiRequest.HttpMethod.POST_REQUEST);
        req.setBody(new JSONObject().toString());
        new ContentLoadTask(req, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                if (!isAdded()) {
                    return; // not attached to any activity currently
                }

                ArrayList<FeedItem> matches = ResponseParser.parseMatches(task.getResponse());
                if (matches.size() == 0) {
                    return;
                }

                // look for the same match in the fresh list
                for (int i = 0; i < matches.size(); i++) {
                    // Each fresh item's id must be non-null because equals is called on it; the
                    // first equal id wins.
                    if (matches.get(i).getId().equals(currentMatch.getId())) {

                        // found match, now update the views
                        currentMatch = matches.get(i);
                        // update app's global match
                        BrivoTraApp.liveMatch = matches.get(i);
                        updateMatchViews();
                        break;
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        }, getActivity()).execute();
    }

    /**
     * Position 0 or 1 selects the first or second tab, and any other value, including a negative
     * one, selects the third. The selected tab gets a visible marker icon and the primary colour;
     * the others get an invisible icon and the divider colour.
     */
    private void highlightTab(int pos) {
        if (pos == 0) {
            selectionIcon1.setVisibility(View.VISIBLE);
            selectionIcon2.setVisibility(View.INVISIBLE);
            selectionIcon3.setVisibility(View.INVISIBLE);

            tabText1.setTextColor(getResources().getColor(R.color.primary));
            tabText2.setTextColor(getResources().getColor(R.color.divider));
            tabText3.setTextColor(getResources().getColor(R.color.divider));
        } else if (pos == 1) {
            selectionIcon1.setVisibility(View.INVISIBLE);
            selectionIcon2.setVisibility(View.VISIBLE);
            selectionIcon3.setVisibility(View.INVISIBLE);

            tabText1.setTextColor(getResources().getColor(R.color.divider));
            tabText2.setTextColor(getResources().getColor(R.color.primary));
            tabText3.setTextColor(getResources().getColor(R.color.divider));
        } else {
            selectionIcon1.setVisibility(View.INVISIBLE);
            selectionIcon2.setVisibility(View.INVISIBLE);
            selectionIcon3.setVisibility(View.VISIBLE);

            tabText1.setTextColor(getResources().getColor(R.color.divider));
            tabText2.setTextColor(getResources().getColor(R.color.divider));
            tabText3.setTextColor(getResources().getColor(R.color.primary));
        }
    }

    /**
     * True only when now is strictly after baseTime to the second, compared field by field in the
     * default time zone. Milliseconds are ignored, so the same second gives false.
     */
    private boolean isInPast(long baseTime) {
        Calendar now = Calendar.getInstance();
        Calendar targetDate = Calendar.getInstance();
        targetDate.setTime(new Date(baseTime));
        // compares year, month, date, hour, minute and second in that order
        return now.get(Calendar.YEAR) > targetDate.get(Calendar.YEAR)
                || now.get(Calendar.YEAR) == targetDate.get(Calendar.YEAR)
                && (now.get(Calendar.MONTH) > targetDate.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == targetDate.get(Calendar.MONTH)
                && (now.get(Calendar.DATE) > targetDate.get(Calendar.DATE)
                || now.get(Calendar.DATE) == targetDate.get(Calendar.DATE)
                && (now.get(Calendar.HOUR_OF_DAY) > targetDate.get(Calendar.HOUR_OF_DAY)
                || now.get(Calendar.HOUR_OF_DAY) == targetDate.get(Calendar.HOUR_OF_DAY)
                && (now.get(Calendar.MINUTE) > targetDate.get(Calendar.MINUTE)
                || now.get(Calendar.MINUTE) == targetDate.get(Calendar.MINUTE)
                && now.get(Calendar.SECOND) > targetDate.get(Calendar.SECOND)))));
    }

    /**
     * Counts down to the 45-minute mark with one-minute ticks, turning remaining time into an
     * elapsed minute for the donut.
     */
    public class FirstHalfTimer extends CountDownTimer {

        public FirstHalfTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(l);
            long hours = TimeUnit.MILLISECONDS.toHours(l);

            // we are reversing the countdown, since the progress donut may count increasingly but time still needs to count decreasingly
            int progressCountdown = (int) (45 - (minutes - TimeUnit.HOURS.toMinutes(hours)));
            if (minutes < 45) { // before kick-off nothing is shown
                // update both the donut progress and the text
                progressDonut.setProgress(progressCountdown);
                progressText.setText(progressCountdown + "'");
            }
            // Every tick refetches the match, so scores refresh about once a minute, including
            // before kickoff.
            refreshMatch();
        }

        @Override
        public void onFinish() {
            // 45 minutes progress done, so start second half countdown
            progressDonut.setProgress(45);
            progressText.setText("45'");

            // The rerun comes 15 minutes plus 100 ms later, when the timestamp is about 60 minutes
            // old and scheduleProgress starts the second half; onPause clears this post.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleProgress();
                }
            }, 15 * 60 * 1000 + 100); // 15 minutes gap + a bit extra time
        }
    }

    /**
     * Counts down to the 105-minute mark, mapping remaining time to minutes 45 through 90 on the
     * donut.
     */
    public class SecondHalfTimer extends CountDownTimer {

        public SecondHalfTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(l);
            long hours = TimeUnit.MILLISECONDS.toHours(l);

            // we are reversing the countdown, since the progress donut may count increasingly but time still needs to count decreasingly
            int progressCountdown = (int) (90 - (minutes - TimeUnit.HOURS.toMinutes(hours)));
            if (progressCountdown <= 90) {
                // update both the donut progress and the text
                progressDonut.setProgress(progressCountdown);
                progressText.setText(progressCountdown + "'");
            }
            refreshMatch();
        }

        @Override
        public void onFinish() {
            // full match time done
            progressText.setText("90'");
            progressDonut.setProgress(90);
        }
    }
}
