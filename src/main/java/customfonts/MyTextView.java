/*
 * Each constructor passes its arguments to TextView and then calls init. Outside the layout
 * editor's preview, init gives the view the DejaVuSans typeface loaded from the assets.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the app's font from assets/fonts.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout editor can't load assets
        if (!isInEditMode()) {
            // Each view instance builds its own Typeface from the asset path.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DejaVuSans.ttf");
            setTypeface(typeface);
        }
    }
}
