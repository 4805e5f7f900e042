/*
 * Drives the RateThisApp library for the app's rating prompt. setUpRateUsDialog sets the prompt
 * texts, store link and display thresholds, and registers a callback that reports each button
 * choice as an analytics event through MyApplication. It then lets the library decide whether the
 * dialog is due. showRateUsDialogNow skips that decision and shows the dialog at once. Both
 * methods catch any exception, print it and report it to MyApplication, so callers never see a
 * failure.
 */
package brabevia.gbacard.com.gbacard.utils.others;

import android.content.Context;
import android.util.Log;

import com.kobakei.ratethisapp.RateThisApp;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;

public class RateUsUtil {


    public static void showRateUsDialogNow(Context context)
    {
        try {
            RateThisApp.onStart(context);
            RateThisApp.showRateDialog(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }


    public static void setUpRateUsDialog(Context context)
    {
        try {
            //Setup Rate Us
            RateThisApp.onStart(context);

            // The two numbers are the library's display thresholds; changing either changes when
            // showRateDialogIfNeeded below returns true.
            RateThisApp.Config config = new RateThisApp.Config(5, 7);
            config.setTitle(R.string.rate_title);
            config.setMessage(R.string.rate_message);
            config.setYesButtonText(R.string.rate_now);
            config.setNoButtonText(R.string.rate_no_thanks);
            config.setCancelButtonText(R.string.rate_later);
            config.setUrl(
                    "market://details?id=brabevia.gbacard.com.gbacard");

            // Called only after every setter, so the library is handed the finished config.
            RateThisApp.init(config);

            // Each button maps to its own action and label constants under the same rate-us
            // category, keeping the three choices separable in analytics.
            RateThisApp.setCallback(new RateThisApp.Callback() {
                @Override
                public void onYesClicked() {
                    Log.i("GBACARD","Yes Event");
                    MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_RATE_US,Constants.RATE_NOW_ACTION,Constants.RATE_NOW_LABEL);
                }

                @Override
                public void onNoClicked() {
                    Log.i("GBACARD","No Event");
                    MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_RATE_US,Constants.NO_ACTION,Constants.NO_LABEL);
                }

                @Override
                public void onCancelClicked() {
                    Log.i("GBACARD","Cancel Event");
                    MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_RATE_US,Constants.LATER_ACTION,Constants.LATER_LABEL);
                }
            });

            // Asked once the thresholds, texts and callback above are set. The log records
            // whether the library decided a dialog was due.
            Log.i("GBACARD","isRateDialogNeeded"+RateThisApp.showRateDialogIfNeeded(context));

            //End Setup Rate Us



        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }
}
