// Stand-in for the text toast a device gives an app targeting SDK 29 (the manifest's target): Robolectric's
// Toast shadow makes text toasts with no view, a device gives them its text view (a LinearLayout holding the
// message's TextView), which callers may restyle. Registered for every Robolectric run in robolectric.properties;
// everything else is Robolectric's ShadowToast (shown toasts, their text).
package com.weltevan.processing;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Built through ShadowToast so Robolectric still records it and its text as usual.
        Toast toast = ShadowToast.makeText(context, text, duration);
        // Attaching the text toast view means getView returns a layout callers can restyle instead
        // of null.
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
