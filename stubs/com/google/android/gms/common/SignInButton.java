// Stand-in for Play services' SignInButton (stubs/): a plain Button, inflatable from XML, labelled "Sign in";
// the click listener that the app sets starts the sign-in.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

public class SignInButton extends Button {

    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_STANDARD);
    }

    public void setSize(int buttonSize) {
        setText(buttonSize == SIZE_STANDARD ? "Sign in" : "");
    }

    // The label does not depend on the scopes here.
    public void setScopes(Scope[] scopes) {
    }
}
