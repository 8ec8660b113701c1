/*
 * Keeps one shown date (year, 0-based month, day) and the moonInfo map that MoonCalculator builds
 * for it, and rebuilds both in onDateSet. onDateSet runs once from onCreate with today's date and
 * again whenever the date picker fragment reports a new date. Location and language come only from
 * the launching intent's extras. The buttons pass the current date and coordinates on, either as
 * arguments of a fragment added over the screen or as string extras for other activities. Click
 * handlers read the fields when clicked, so they use the date last passed to onDateSet.
 */
package com.selvofen.calendariolunarbiodinamico;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvofen.calendariolunarbiodinamico.lunar.MoonCalculator;
import com.selvofen.calendariolunarbiodinamico.screens.DatePickerFragment;
import com.selvofen.calendariolunarbiodinamico.screens.DescriptionFragment;
import com.selvofen.calendariolunarbiodinamico.screens.RateAppFragment;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Main screen: the moon of the shown date at the coordinates SplashScreen hands on, and the way to
 * the date picker, the moon description, the plants and the fishing screens.
 */
public class MainActivity extends AppCompatActivity implements DatePickerFragment.DateSetListener, DescriptionFragment.DescriptionListener {
    private String language;
    /**
     * Latitude and longitude stay 0.0, and language stays null, when the intent carries no extras;
     * the moon is then computed for latitude 0 and longitude 0.
     */
    private double latitude;
    private double longitude;
    private int year;
    /**
     * 0-based, as Calendar.MONTH gives it: March is 2.
     */
    private int month;
    private int day;
    /**
     * Null until the first onDateSet, which onCreate runs before any button can be clicked; the
     * text, the image index, the picker and the description all read from it.
     */
    private HashMap<String, String> moonInfo;
    private TextView moonText;
    private ImageView moonImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            language = extras.getString("language");
            latitude = extras.getDouble("latitude");
            longitude = extras.getDouble("longitude");
        }
        // Both views must be found before the onDateSet call below, which writes into them.
        moonText = findViewById(R.id.moon_info_text);
        moonImage = findViewById(R.id.moon_image);

        Button dateButton = findViewById(R.id.btn_date);
        dateButton.setOnClickListener(v -> openDatePicker());
        Button moonButton = findViewById(R.id.btn_moon);
        moonButton.setOnClickListener(v -> openMoonDescription());
        // The plants date is built at click time from the current fields, with the 0-based month
        // and no padding: 5 March 2024 gives "5-2-2024".
        Button plantsButton = findViewById(R.id.btn_plants);
        // PlantioActivity reads its date as "day-month-year", FisheryActivity as "year-month-day".
        plantsButton.setOnClickListener(v -> openScreen(PlantioActivity.class, day + "-" + month + "-" + year));
        Button fishingButton = findViewById(R.id.btn_fishing);
        fishingButton.setOnClickListener(v -> openScreen(FisheryActivity.class, year + "-" + month + "-" + day));

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is already 0-based, as onDateSet expects; Calendar.DATE is the day of the
        // month.
        onDateSet(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));

        RateAppFragment.maybeShowRateDialog(this, false);
    }

    /**
     * Shows the moon of the given date; the month is 0-based.
     */
    @Override
    public void onDateSet(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        moonInfo = MoonCalculator.getMoonInfo(this, year, month, day, longitude, latitude);

        // Only this text shifts and pads the month: year 2024, month 2, day 5 shows as
        // "2024-03-05".
        String text = year + "-" + MoonCalculator.padTwoDigits(month + 1) + "-" + MoonCalculator.padTwoDigits(day) + "\n"
                + moonInfo.get("unicodemoon") + " " + moonInfo.get("phasename") + "\n"
                + moonInfo.get("realname") + "\n"
                + "Age: " + moonInfo.get("age") + " " + moonInfo.get("ageasdays") + "\n"
                + "Rise: " + moonInfo.get("rise") + "  Set: " + moonInfo.get("set") + "\n"
                + "Light: " + moonInfo.get("light") + " %\n"
                + moonInfo.get("zodiacsign") + "\n"
                + moonInfo.get("fisherystatus") + "\n"
                + moonInfo.get("plantgroup") + "\n"
                + "Lunation: " + moonInfo.get("lunation");
        moonText.setText(text);

        // Integer.parseInt throws NumberFormatException if "age" is not a plain integer string.
        int age = Integer.parseInt(moonInfo.get("age"));
        if (!SplashScreen.moonImages.isEmpty()) {
            // The age picks an image, clamped to the last one: with 28 images, an age of 29 shows
            // index 27. Nothing is drawn while the list is empty.
            moonImage.setImageBitmap(SplashScreen.moonImages.get(Math.min(age, SplashScreen.moonImages.size() - 1)));
        }
    }

    @Override
    public void onDescriptionClosed(boolean changed) {
    }

    private void openDatePicker() {
        Bundle arguments = new Bundle();
        arguments.putInt("y", year);
        arguments.putInt("m", month);
        arguments.putInt("d", day);
        // The lunation string must parse as an int, or opening the picker throws.
        arguments.putInt("l", Integer.parseInt(moonInfo.get("lunation")));
        addFragment(new DatePickerFragment(), arguments);
    }

    private void openMoonDescription() {
        String realName = moonInfo.get("realname");
        Bundle arguments = new Bundle();
        arguments.putString("Activity", "moondescription");
        arguments.putString("Title", realName);
        arguments.putString("Description", SplashScreen.moonDescriptions.get(realName));
        // The month here is 0-based and unpadded, unlike the shown text.
        arguments.putString("Date", year + "-" + month + "-" + day);
        arguments.putString("Coords", latitude + ";" + longitude);
        arguments.putString("Language", language);
        addFragment(new DescriptionFragment(), arguments);
    }

    private void addFragment(Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        // add, not replace: each click puts another fragment into the container on top of any
        // still there. commit() schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().add(R.id.webview_containter, fragment).commit();
    }

    private void openScreen(Class<?> screen, String date) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("date", date);
        // Sent as one string with latitude first; with no extras it is "0.0;0.0".
        intent.putExtra("coords", latitude + ";" + longitude);
        startActivity(intent);
    }
}
