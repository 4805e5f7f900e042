// Small replacement for the RateThisApp library: only the members this app calls. It counts
// launches and days since install and asks the user to rate the app.
package com.kobakei.ratethisapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

/**
 * Launches and the install date are kept in the SharedPreferences file "RateThisApp". The dialog is
 * due once the launch count or the days since install reach the Config's thresholds, unless the
 * user has answered Yes or No before.
 */
public class RateThisApp {

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config = new Config(7, 10);
    private static Callback callback;

    public static void init(Config newConfig) {
        config = newConfig;
    }

    public static void setCallback(Callback newCallback) {
        callback = newCallback;
    }

    /**
     * Call once per launch: records the install date the first time and counts the launch.
     */
    public static void onStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (pref.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        long installDate = pref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        long daysSinceInstall = (System.currentTimeMillis() - installDate) / DAY_MILLIS;
        if (pref.getInt(KEY_LAUNCH_TIMES, 0) >= config.launchTimes || daysSinceInstall >= config.installDays) {
            showRateDialog(context);
            return true;
        }
        return false;
    }

    public static void showRateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(text(context, config.titleId, "Rate this app"));
        builder.setMessage(text(context, config.messageId,
                "If you enjoy using this app, please take a moment to rate it. Thanks for your support!"));

        builder.setPositiveButton(text(context, config.yesButtonId, "Rate now"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onYesClicked();
                }
                String url = (config.url != null) ? config.url : "market://details?id=" + context.getPackageName();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("GBACARD", "No app can open " + url);
                }
                optOut(context);
            }
        });

        builder.setNegativeButton(text(context, config.noButtonId, "No, thanks"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onNoClicked();
                }
                optOut(context);
            }
        });

        builder.setNeutralButton(text(context, config.cancelButtonId, "Later"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancelClicked();
                }
                // Start counting again from today.
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                        .putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                        .putInt(KEY_LAUNCH_TIMES, 0)
                        .apply();
            }
        });

        builder.create().show();
    }

    private static void optOut(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_OPT_OUT, true)
                .apply();
    }

    private static String text(Context context, int resId, String defaultText) {
        return (resId != 0) ? context.getString(resId) : defaultText;
    }

    /**
     * Thresholds, texts (string resource ids) and the address opened by the Yes button.
     */
    public static class Config {

        private final int installDays;
        private final int launchTimes;
        private int titleId;
        private int messageId;
        private int yesButtonId;
        private int noButtonId;
        private int cancelButtonId;
        private String url;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setTitle(int stringId) {
            titleId = stringId;
        }

        public void setMessage(int stringId) {
            messageId = stringId;
        }

        public void setYesButtonText(int stringId) {
            yesButtonId = stringId;
        }

        public void setNoButtonText(int stringId) {
            noButtonId = stringId;
        }

        public void setCancelButtonText(int stringId) {
            cancelButtonId = stringId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
