package com.quavezo.clockvault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * What a user does on a screen: tap the control showing a word, and see which screen opens next.
 */
public final class Screens {

    private Screens() {
    }

    public static void tap(View root, String word) {
        View view = find(root, word);
        if (view == null) {
            throw new AssertionError("nothing shows " + word);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tap(Activity activity, String word) {
        tap(activity.getWindow().getDecorView(), word);
    }

    public static void assertOpened(Activity from, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
