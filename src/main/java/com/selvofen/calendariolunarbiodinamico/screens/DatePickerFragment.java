/*
 * Shows a picker with year, month, day and lunation fields, seeded from the argument keys "y", "m"
 * (zero-based month), "d" and "l". Each arrow button reads its field's text back to an int, steps
 * it and writes it back, so the TextViews are the only state the handlers share. Every confirm
 * button parses the fields, reports a zero-based-month date to the hosting activity through
 * DateSetListener and then removes the fragment. The host must implement DateSetListener, because
 * onCreate casts it before any click can happen.
 */
package com.selvofen.calendariolunarbiodinamico.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvofen.calendariolunarbiodinamico.R;
import com.selvofen.calendariolunarbiodinamico.lunar.MoonCalculator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends Fragment {

    private View rootView;
    /**
     * Set in onCreate from the hosting activity. Every confirm handler calls it before
     * closePicker, so it must be non-null by the first click.
     */
    private DateSetListener dateListener;

    public DatePickerFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The month is zero-based, as with Calendar.MONTH. The handlers subtract 1 from the 1–12 value
     * shown before calling.
     */
    public interface DateSetListener{
        void onDateSet(int year, int month, int day);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These zeros stay when there is no arguments bundle. A bundle that lacks a key also gives
        // 0 from getInt.
        int year = 0;
        int month = 0;
        int day = 0;
        int lunation = 0;
        String dayText = "";
        String monthText = "";
        String yearText = "";
        String lunationText = "";
        // February's 28 is never read, because February goes through
        // MoonCalculator.getFebruaryDays.
        int [] daysinMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        rootView = inflater.inflate(R.layout.layout_menudate, container, false);

        if(getArguments() != null) {
            year = getArguments().getInt("y");
        }
        if(getArguments() != null) {
            month = getArguments().getInt("m");
        }
        if(getArguments() != null) {
            day = getArguments().getInt("d");
        }
        if(getArguments() != null) {
            lunation = getArguments().getInt("l");
        }


        dayText = MoonCalculator.padTwoDigits(day);
        // The stored month is zero-based, so the display adds 1. For example, "m" = 0 is shown as
        // month 1, padded by padTwoDigits.
        monthText = MoonCalculator.padTwoDigits(month + 1);
        yearText = String.valueOf(year);
        lunationText = String.valueOf(lunation);

        final TextView year_l = rootView.findViewById(R.id.oneYearEdit);
        year_l.setText(yearText);
        final TextView month_l = rootView.findViewById(R.id.oneMonthEdit);
        month_l.setText(monthText);
        final TextView day_l = rootView.findViewById(R.id.oneDayEdit);
        day_l.setText(dayText);
        final TextView lunation_l = rootView.findViewById(R.id.oneLunationEdit);
        lunation_l.setText(lunationText);

        ImageView ylunationButton = rootView.findViewById(R.id.yearButtom);
        // Parses all three fields, turns the shown month back into a zero-based one, notifies the
        // host and closes. The month (140) and day (182) buttons report exactly the same values.
        ylunationButton.setOnClickListener(v -> {
            int int_day = Integer.parseInt(String.valueOf(day_l.getText()));
            int int_month = Integer.parseInt(String.valueOf(month_l.getText()));
            int int_year = Integer.parseInt(String.valueOf(year_l.getText()));
            dateListener.onDateSet(int_year, (int_month - 1), int_day);
            closePicker();
        });
        ylunationButton.requestLayout();

        ImageView ylunationLeftButton = rootView.findViewById(R.id.smv_btnYearLeft);
        ylunationLeftButton.setOnClickListener(v -> {
            // After any step a field holds String.valueOf output with no padding, such as "3"
            // instead of "03". Integer.parseInt reads both forms the same way.
            int inputYear = Integer.parseInt(String.valueOf(year_l.getText()));
            int currentValue = (inputYear - 1);
            year_l.setText(String.valueOf(currentValue));
        });
        ylunationLeftButton.requestLayout();

        ImageView ylunationRightButton = rootView.findViewById(R.id.smv_btnYearRiht);
        ylunationRightButton.setOnClickListener(v -> {
            int inputYear = Integer.parseInt(String.valueOf(year_l.getText()));
            int currentValue = (inputYear + 1);
            year_l.setText(String.valueOf(currentValue));
        });
        ylunationRightButton.requestLayout();

        ImageView mlunationLeftButton = rootView.findViewById(R.id.smv_btnMonthLeft);
        // Stepping back past month 1 wraps to 12 and also lowers the year. For example, month 1 of
        // year 2000 becomes month 12 of 1999.
        mlunationLeftButton.setOnClickListener(v -> {
            int inputMonth = Integer.parseInt(String.valueOf(month_l.getText()));
            int currentMonth = inputMonth - 1;
            if (currentMonth < 1) {
                currentMonth = 12;
                int inputYear = Integer.parseInt(year_l.getText().toString());
                int currentYear = inputYear - 1;
                year_l.setText(String.valueOf(currentYear));
            }
            month_l.setText(String.valueOf(currentMonth));
        });
        mlunationLeftButton.requestLayout();

        ImageView mlunationRightButton = rootView.findViewById(R.id.smv_btnMonthRight);
        mlunationRightButton.setOnClickListener(v -> {
            int inputMonth = Integer.parseInt(String.valueOf(month_l.getText()));
            int currentMonth = inputMonth + 1;
            // Stepping past 12 wraps to 1 and raises the year by one, mirroring the left button.
            if (currentMonth > 12) {
                int inputYear = Integer.parseInt(year_l.getText().toString());
                int currentYear = inputYear + 1;
                year_l.setText(String.valueOf(currentYear));
                currentMonth = 1;
            }
            month_l.setText(String.valueOf(currentMonth));
        });

        mlunationRightButton.requestLayout();

        ImageView mlunationButton = rootView.findViewById(R.id.monthButtom);
        mlunationButton.setOnClickListener(v -> {
            int int_day = Integer.parseInt(String.valueOf(day_l.getText()));
            int int_month = Integer.parseInt(String.valueOf(month_l.getText()));
            int int_year = Integer.parseInt(String.valueOf(year_l.getText()));
            dateListener.onDateSet(int_year, (int_month - 1), int_day);
            closePicker();

        });
        mlunationButton.requestLayout();

        ImageView dlunationLeftButton = rootView.findViewById(R.id.smv_btnDayLeft);
        // The day stops at 1 instead of wrapping to the end of the month.
        dlunationLeftButton.setOnClickListener(v -> {
            int inputDay = Integer.parseInt(String.valueOf(day_l.getText()));
            int currentDay = inputDay - 1;
            if (currentDay < 1) {
                currentDay = 1;
            }
            day_l.setText(String.valueOf(currentDay));
        });
        dlunationLeftButton.requestLayout();

        ImageView dlunationRightButton = rootView.findViewById(R.id.smv_btnDayRight);
        // Wraps to 1 after the last day of the shown month, which depends on both the month and
        // the year fields. For example, day 30 with month 4 gives daysinMonth[3] = 30, so 31 > 30
        // and the day becomes 1.
        dlunationRightButton.setOnClickListener(v -> {
            int int_day = Integer.parseInt(String.valueOf(day_l.getText()));
            int int_month = Integer.parseInt(String.valueOf(month_l.getText()));
            int int_year = Integer.parseInt(String.valueOf(year_l.getText()));
            // This 28 is overwritten in both branches below.
            int maxInputDay = 28;
            if (int_month != 2) {
                maxInputDay = daysinMonth[int_month - 1];
            } else {
                maxInputDay = MoonCalculator.getFebruaryDays(int_year);
            }
            int currentDay = int_day + 1;

            if (currentDay > maxInputDay) {
                currentDay = 1;
            }
            day_l.setText(String.valueOf(currentDay));
        });
        dlunationRightButton.requestLayout();

        ImageView dlunationButton = rootView.findViewById(R.id.dayButtom);
        dlunationButton.setOnClickListener(v -> {
            int int_day = Integer.parseInt(String.valueOf(day_l.getText()));
            int int_month = Integer.parseInt(String.valueOf(month_l.getText()));
            int int_year = Integer.parseInt(String.valueOf(year_l.getText()));
            dateListener.onDateSet(int_year, (int_month - 1), int_day);
            closePicker();
        });
        dlunationButton.requestLayout();

        ImageView llunationLeftButton = rootView.findViewById(R.id.smv_btnLunationLeft);
        // The lunation never goes below 1. The right button has no upper limit.
        llunationLeftButton.setOnClickListener(v -> {
            int inputLunation = Integer.parseInt(String.valueOf(lunation_l.getText()));
            int currentLunation = inputLunation - 1;
            if (currentLunation < 1) {
                currentLunation = 1;
            }
            lunation_l.setText(String.valueOf(currentLunation));
        });
        llunationLeftButton.requestLayout();

        ImageView llunationRightButton = rootView.findViewById(R.id.smv_btnLunationRiht);
        llunationRightButton.setOnClickListener(v -> {
            int inputLunation = Integer.parseInt(String.valueOf(lunation_l.getText()));
            int currentLunation = inputLunation + 1;
            lunation_l.setText(String.valueOf(currentLunation));
        });
        llunationRightButton.requestLayout();

        ImageView llunationButton = rootView.findViewById(R.id.lunationButtom);
        llunationButton.setOnClickListener(v -> {
            int int_day = Integer.parseInt(String.valueOf(day_l.getText()));
            int int_month = Integer.parseInt(String.valueOf(month_l.getText()));
            int int_year = Integer.parseInt(String.valueOf(year_l.getText()));
            int lunation_moon = Integer.parseInt(String.valueOf(lunation_l.getText()));
            // findDateByLunation takes the zero-based month along with the lunation number. Its
            // first three elements are passed on unchanged as year, month and day.
            int[] lunationDate = MoonCalculator.findDateByLunation(int_year, int_month - 1, int_day, lunation_moon);
            dateListener.onDateSet(lunationDate[0], lunationDate[1], lunationDate[2]);
            closePicker();
        });
        llunationButton.requestLayout();

        TextView okButton = rootView.findViewById(R.id.ok_click);

        // Ignores the fields and reports today's date. Calendar.MONTH is already zero-based, so no
        // adjustment is made.
        okButton.setOnClickListener(v -> {
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int day1 = calendar.get(Calendar.DATE);
            int month1 = calendar.get(Calendar.MONTH);
            int year1 = calendar.get(Calendar.YEAR);

            dateListener.onDateSet(year1, (month1), day1);
            closePicker();
        });
        rootView.requestLayout();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casting here makes a host that lacks DateSetListener fail when the fragment is created
        // rather than at the first click.
        try {
            dateListener = (DateSetListener) getActivity();
        }
        catch(ClassCastException e) {
            throw new ClassCastException("must implement DateSetListener");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hides the view at once, because commit() only schedules the removal on the activity's
     * support FragmentManager. It needs the fragment to still be attached, since getActivity()
     * supplies the manager.
     */
    public void closePicker() {
        rootView.setVisibility(View.GONE);
        FragmentActivity activity = getActivity();
        FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
        tx.remove(this);
        tx.commit();
    }

}
