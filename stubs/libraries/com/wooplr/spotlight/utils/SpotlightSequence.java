// Small replacement for the Spotlight library's SpotlightSequence: only the members this app calls.
// It introduces screen items one after another, each only once.
package com.wooplr.spotlight.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.wooplr.spotlight.SpotlightConfig;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows each added spotlight's title and subtitle in a dialog; closing it shows the next. A usage
 * id that has been shown once is remembered in the SharedPreferences file "SpotlightSequence" and
 * skipped from then on.
 */
public class SpotlightSequence {

    private static final String PREF_NAME = "SpotlightSequence";

    private final Activity activity;
    private final Queue<String[]> spotlights = new LinkedList<>();

    private SpotlightSequence(Activity activity) {
        this.activity = activity;
    }

    public static SpotlightSequence getInstance(Activity activity, SpotlightConfig config) {
        return new SpotlightSequence(activity);
    }

    /**
     * The dialog is not drawn over the target view; the title names it.
     */
    public SpotlightSequence addSpotlight(View target, String title, String subTitle, String usageId) {
        spotlights.add(new String[]{title, subTitle, usageId});
        return this;
    }

    public void startSequence() {
        showNext();
    }

    private void showNext() {
        if (activity.isFinishing()) {
            return;
        }
        SharedPreferences pref = activity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        String[] spotlight = spotlights.poll();
        while (spotlight != null && pref.getBoolean(spotlight[2], false)) {
            spotlight = spotlights.poll();
        }
        if (spotlight == null) {
            return;
        }
        pref.edit().putBoolean(spotlight[2], true).apply();

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(spotlight[0])
                .setMessage(spotlight[1])
                .setPositiveButton("OK", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showNext();
            }
        });
        dialog.show();
    }
}
