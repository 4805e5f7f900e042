// Stand-in for Google Play services' SignInButton: only the members this app calls; the real library
// needs Google Play services on the device.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain button with the words "Sign in", usable in a layout.
 */
public class SignInButton extends Button {

    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    /**
     * Only the standard size is drawn: the plain "Sign in" text.
     */
    public void setSize(int buttonSize) {
        setText("Sign in");
    }
}
