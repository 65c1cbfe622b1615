package com.brivotra.alahlyapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog opening on today's date. The picked date goes to the fragment that shows it
 * (or, shown by an activity, to the activity) when that one is a DatePickerDialog.OnDateSetListener,
 * so the listener is found again after the dialog is re-created.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Object listener = getParentFragment() != null ? getParentFragment() : getActivity();
        if (listener instanceof DatePickerDialog.OnDateSetListener)
            ((DatePickerDialog.OnDateSetListener) listener).onDateSet(view, year, month, day);
    }
}
