/*
 * Shows one match taken from the fragment arguments under "match". isTimeReached compares the
 * match timestamp with the current local time. Before kickoff the plain layout is shown.
 * Afterwards an alternate layout appends first- and second-half scores to its labels. Either
 * layout then gets the stadium name, a banner ad request and the app typeface.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Date;

public class MatchDetailsFragment extends Fragment {

    private FeedItem match;

    /**
     * Compares now with the timestamp field by field in the default calendar: year, month, date,
     * hour, minute, then second. Milliseconds are ignored, and equality down to the second returns
     * false. Because && binds tighter than ||, each later field is checked only when all earlier
     * ones are equal. Example: a 20:00:00 kickoff today with now at 20:00:30 matches through the
     * minute, and 30 > 0 returns true.
     */
    private boolean isTimeReached(long timeStamp) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(new Date(timeStamp));
        if (now.get(Calendar.YEAR) > then.get(Calendar.YEAR)
                || now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && (now.get(Calendar.MONTH) > then.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == then.get(Calendar.MONTH)
                && (now.get(Calendar.DATE) > then.get(Calendar.DATE)
                || now.get(Calendar.DATE) == then.get(Calendar.DATE)
                && (now.get(Calendar.HOUR_OF_DAY) > then.get(Calendar.HOUR_OF_DAY)
                || now.get(Calendar.HOUR_OF_DAY) == then.get(Calendar.HOUR_OF_DAY)
                && (now.get(Calendar.MINUTE) > then.get(Calendar.MINUTE)
                || now.get(Calendar.MINUTE) == then.get(Calendar.MINUTE)
                && now.get(Calendar.SECOND) > then.get(Calendar.SECOND))))))
            return true;
        else {
            return false;
        }
    }

    public MatchDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Retrieve the match
        Bundle args = getArguments();
        // The arguments must exist and hold a FeedItem under "match". Otherwise this line or the
        // timestamp read below throws.
        match = (FeedItem) args.get("match");

        // Load appropriate view depending on whether the match time has been reached
        View view = inflater.inflate(R.layout.fragment_matchdetails, container, false);
        // Once the time is reached, the first inflation is discarded and the during/after layout
        // replaces it.
        if (isTimeReached(match.getTimestamp())) {
            view = inflater.inflate(R.layout.fragment_matchdetails_during_after, container, false);

            TextView firstHalf = (TextView) view.findViewById(R.id.Match_FirstHalf);
            TextView secondHalf = (TextView) view.findViewById(R.id.Match_SecondHalf);

            // Appends five spaces and the half's score to the label's layout text, producing for
            // example "label     2-1".
            firstHalf.setText(firstHalf.getText().toString() + "     " + match.getFirstHalfScoreTeam1() + "-" + match.getFirstHalfScoreTeam2());
            secondHalf.setText(secondHalf.getText().toString() + "     " + match.getSecondHalfScoreTeam1() + "-" + match.getSecondHalfScoreTeam2());
        }

        // Match_Location
        TextView location = (TextView) view.findViewById(R.id.Match_Location);
        // Looked up after the branch, so both layouts must contain Match_Location.
        location.setText(location.getText().toString() + " " + match.getStadiumName());

        AdView mAdView = (AdView) view.findViewById(R.id.adview);
        // A default ad request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);
        return view;
    }

}
