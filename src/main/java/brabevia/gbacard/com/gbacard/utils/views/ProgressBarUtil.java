package brabevia.gbacard.com.gbacard.utils.views;

import android.content.Context;
import android.view.View;

/**
 * Swaps a screen's content for its progress view while work is running.
 */
public class ProgressBarUtil {

    /**
     * show == true shows the progress view and hides the container; false does the reverse.
     */
    public void showProgress(Context context, boolean show, View progressView, View containerView) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        containerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
