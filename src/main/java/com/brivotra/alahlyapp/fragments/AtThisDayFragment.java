/*
 * Shows the events that happened on a chosen day, or in the week around it, defaulting to today.
 * The date is kept as a day-month-year string in selectedDate. Picking a date in the dialog
 * (onDateSet) or tapping one of the two mode labels (selectMode) calls loadEventsForDay or
 * loadEventsForWeek. Those two differ only in the flag they send: 1 for a day, 0 for a week.
 * onResponse fills the list with an AhlyPediaAdapter and, when it is empty, shows a message that
 * depends on the current mode.
 */
package com.brivotra.alahlyapp.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.DatePickerDialogFragment;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.AhlyPediaAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.ArticleItem;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class AtThisDayFragment extends Fragment implements ApiTask.ResponseListener, DatePickerDialog.OnDateSetListener {


    public AtThisDayFragment() {
        // Required empty public constructor
    }

    private TextView dayText;
    private TextView monthText;
    private CircularProgressView progressBar;
    private ListView eventsList;
    private TextView noResultsText;
    /**
     * Built as day, 1-based month and year joined by hyphens, with no zero padding; Calendar month
     * index 2 becomes 3 in this string.
     */
    private String selectedDate;
    /**
     * 1 means single-day mode and 0 means week mode. The default of 1 matches the day load started
     * in onCreateView.
     */
    int selectionMode = 1;
    private TextView selection1Text, selection2Text;
    private ImageView selectionImageView1, selectionImageView2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_atthisday, container, false);
        TextView pickDateView = (TextView) view.findViewById(R.id.TextView_PickDate);
        dayText = (TextView) view.findViewById(R.id.TextView_Day);
        monthText = (TextView) view.findViewById(R.id.TextView_Month);
        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        eventsList = (ListView) view.findViewById(R.id.ListView_AhlyPedia);
        noResultsText = (TextView) view.findViewById(R.id.TextView_NoResults);
        selection1Text = (TextView) view.findViewById(R.id.TextView_SelectionAhly1);
        selection2Text = (TextView) view.findViewById(R.id.TextView_SelectionAhly2);
        selectionImageView1 = (ImageView) view.findViewById(R.id.ImageView_SelectionAhly1);
        selectionImageView2 = (ImageView) view.findViewById(R.id.ImageView_SelectionAhly2);


        // The first label switches to week mode and the second to day mode.
        selection1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(0);
            }
        });
        selection2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(1);
            }
        });
        pickDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same dialog instance is shown on every tap, under the tag "datePicker" in
                // the child fragment manager.
                datePicker.show(getChildFragmentManager(), "datePicker");
            }
        });
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. The raw index goes to ArabicDate.monthName, and only the
        // request string adds 1.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        dayText.setText(day + "");
        monthText.setText(ArabicDate.monthName(month));
        selectedDate = day + "-" + (month + 1) + "-" + year;

        loadEventsForDay();
        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);
        return view;
    }

    /**
     * Created once with the fragment and reused for every date pick.
     */
    final DialogFragment datePicker = new DatePickerDialogFragment();

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month arrives zero-based like Calendar.MONTH, so it is shown and converted the
            // same way as in onCreateView. The reload keeps the current mode.
            dayText.setText(day + "");
            monthText.setText(ArabicDate.monthName(month));
            selectedDate = day + "-" + (month + 1) + "-" + year;
            if (selectionMode == 1)
                loadEventsForDay();
            else
                loadEventsForWeek();
        }


    private void loadEventsForDay() {
        // Hides the list and the no-results text and shows the spinner until the response or error
        // arrives.
        eventsList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        noResultsText.setVisibility(View.GONE);
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_AHLY_PEDIA, "http://203.0.113.10/ClubApp/WebServices/happenedInThatDay", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject params = new JSONObject();
        try {
            params.put("lang", 0);
            params.put("day", selectedDate);
            // flag 1 asks for the single selected day.
            params.put("flag", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setBody(params.toString());
        new ContentLoadTask(request, this, getActivity()).execute();
    }

    private void loadEventsForWeek() {
        eventsList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        noResultsText.setVisibility(View.GONE);
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_AHLY_PEDIA, "http://203.0.113.10/ClubApp/WebServices/happenedInThatDay", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject params = new JSONObject();
        try {
            params.put("lang", 0);
            params.put("day", selectedDate);
            // Same endpoint and RequestType as the day load, with flag 0 for the week. onResponse
            // therefore handles both results in the same way.
            params.put("flag", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setBody(params.toString());
        new ContentLoadTask(request, this, getActivity()).execute();
    }

    @Override
    public void onResponse(ApiTask task) {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            ArrayList<ArticleItem> events = ResponseParser.parseEvents(task.getResponse());
            // The adapter is replaced even for an empty result, so rows from the previous date are
            // cleared.
            eventsList.setAdapter(new AhlyPediaAdapter(events, getActivity(), true));
            if (events.size() == 0) {
                // The message is chosen from the mode at the time the response arrives.
                if (selectionMode == 0)
                    noResultsText.setText(getResources().getString(R.string.no_events_week));
                else
                    noResultsText.setText(getResources().getString(R.string.no_events));

                noResultsText.setVisibility(View.VISIBLE);

            }
            // The list is shown even when empty, with no rows under the no-results text.
            eventsList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        // On error the no-results view is shown with whatever text it last held.
        noResultsText.setVisibility(View.VISIBLE);
        if (!isAdded()) return;
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Updates the check images and label colors for the chosen mode, then reloads the selected
     * date right away, even if the mode did not change.
     */
    private void selectMode(int num) {
        selectionMode = num;

        if (selectionMode == 0) {
            selectionImageView1.setVisibility(View.VISIBLE);
            selectionImageView2.setVisibility(View.INVISIBLE);
            selection1Text.setTextColor(getResources().getColor(R.color.primary));
            selection2Text.setTextColor(getResources().getColor(R.color.divider));
            loadEventsForWeek();
        } else {
            selectionImageView1.setVisibility(View.INVISIBLE);
            selectionImageView2.setVisibility(View.VISIBLE);
            selection1Text.setTextColor(getResources().getColor(R.color.divider));
            selection2Text.setTextColor(getResources().getColor(R.color.primary));
            loadEventsForDay();
        }
    }
}
