/*
 * Shows a rate-the-app prompt as a plain Dialog built by static methods. maybeShowRateDialog
 * counts calls and keeps the first-call time in default SharedPreferences. It shows the dialog
 * from the second counted call once 24 hours have passed, or at once when force is set. "No
 * thanks" stores continue_rate_app, after which every call returns early. The DialogFragment
 * instance only sets a frameless style.
 */
package com.selvofen.calendariolunarbiodinamico.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;


import com.selvofen.calendariolunarbiodinamico.BuildConfig;
import com.selvofen.calendariolunarbiodinamico.R;

import androidx.fragment.app.DialogFragment;

public class RateAppFragment extends DialogFragment {

    /**
     * Static and replaced on each showRateDialog. It must be set before setupRatingListener reads
     * it.
     */
    private static RatingBar ratingBar;

    private static void applyTransparentBackground(Dialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        decorView.setBackgroundResource(0);
        // The background is cleared again when the dialog is shown, as well as right away.
        dialog.setOnShowListener(d -> ((Dialog) d).getWindow().getDecorView().setBackgroundResource(0));
    }

    private static void showRateDialog(Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        //Apply the rate dialog to the screen
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout rateView = (LinearLayout) inflater.inflate(R.layout.activity_ratemyapp, null);
        ratingBar = rateView.findViewById(R.id.ratingBar);

        final LinearLayout rateButton = rateView.findViewById(R.id.buttom_rate);
        rateButton.setOnClickListener(view -> {
            String url = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;
            String guessedUrl = URLUtil.guessUrl(url);

            // Opens the store page only when the guessed URL contains "app". The dialog is
            // dismissed either way.
            if (guessedUrl.contains("app")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
            dialog.dismiss();
        });
        //Remind me button
        TextView buttonRemind = rateView.findViewById(R.id.button_remind);
        // Only dismisses and leaves the counters alone, so the next qualifying call shows the
        // dialog again.
        buttonRemind.setOnClickListener(v -> dialog.dismiss());

        //No thanks button
        TextView noThanksButton = rateView.findViewById(R.id.buttom_nothtnaks);
        noThanksButton.setOnClickListener(v -> {
            // This is the same editor maybeShowRateDialog later applies, so commit() here also
            // writes any launch_count and date_firstlaunch changes not yet saved.
            if (editor != null) {
                editor.putBoolean("continue_rate_app", true);
                editor.commit();
            }
            dialog.dismiss();
        });

        //Listener when the rate was updated
        setupRatingListener();

        dialog.setContentView(rateView);

        //make background transparent
        applyTransparentBackground(dialog);
        dialog.show();
    }

    public static void maybeShowRateDialog(final Context context, boolean force) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        //Only show the rate dialog then the continue_rate is false
        boolean continue_rate = prefs.getBoolean("continue_rate_app", false);

        if (continue_rate) {
            return;
        }

        final SharedPreferences.Editor editor = prefs.edit();

        //Only count the launch then user not pressed 'nothanks'
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        //Get the data of first lauch
        long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);

        // Zero means no first launch was recorded yet, so the first counted call stamps the
        // current time.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", dateFirstLaunch);
        }

        //launch after 24 hours when the user not pressed 'nothanks'
        if (launchCount >= 2 && (System.currentTimeMillis() >= dateFirstLaunch + (1000 * 60 * 60 * 24))) {
            showRateDialog(context, editor);
        } else if (force) {
            showRateDialog(context, editor);
        }

        // Saves the count and first-launch time whether or not the dialog was shown. It runs after
        // dialog.show() has returned, not after dismissal.
        editor.apply();
    }

    public RateAppFragment() {

    }

    /**
     * Set the listener Then the user selected the stars
     */
    private static void setupRatingListener() {
        // The listener only logs, so the rating value is not used.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            Log.d("notag", "besteirol");
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // frameless dialog style
        setStyle(STYLE_NO_FRAME, 0);
    }


}
