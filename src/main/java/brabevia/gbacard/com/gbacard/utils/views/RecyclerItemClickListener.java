/*
 * Attaches to a RecyclerView as an item touch listener. Each touch is fed to a GestureDetector,
 * and when the detector reports a completed single tap over a row, the row's view and adapter
 * position go to OnItemClickListener. That tap is then claimed by this listener and not passed to
 * the row.
 */
package brabevia.gbacard.com.gbacard.utils.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on the rows of a RecyclerView, with the tapped row's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // SimpleOnGestureListener's onDown returns false, so the detector reports true
                // only on the up event that ends a single tap.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // All three must hold: a row lies under the touch point, a listener is set, and this event
        // completes a tap.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(childView);
            // A row that is being removed has no position any more
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(childView, position);
            }
            // Returning true intercepts the event, so the row's views receive a cancel instead of
            // the up event, and a click handler of their own doesn't also fire.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
