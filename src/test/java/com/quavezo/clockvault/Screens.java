/*
 * Helpers that drive a Robolectric screen by the text it shows. tap searches the view tree depth
 * first for a TextView whose text equals the word, climbs to the nearest ancestor with a click
 * listener, and clicks it. cellText renders one adapter cell outside layout and reads its album
 * label. confirm clicks the positive button of the newest AlertDialog and then drains the main
 * looper. assertOpened reads the activity that was started next.
 */
package com.quavezo.clockvault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/**
 * What a user does on a screen: tap the control showing a word, and see which screen opens next.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * The match must be exact and whole. A plain label inside a clickable row, such as "Rename" in
     * a popup item, hands the click up to the row that owns the listener.
     */
    public static void tap(View root, String word) {
        View view = find(root, word);
        // This fails the test with the missing word instead of failing later on a null view.
        if (view == null) {
            throw new AssertionError("nothing shows " + word);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * This is a pre-order walk, so the first match in child order wins. Because the whole text is
     * compared, "Share" does not match "Share all".
     */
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
        // The decor view is the root of the whole window, so any view in the activity can be
        // reached.
        tap(activity.getWindow().getDecorView(), word);
    }

    /** Answers Yes to the dialog on screen, then lets the work it starts finish. */
    /** The text an album grid shows for one album, such as "Trips (3)". */
    public static String cellText(GridView grid, int position) {
        // A null convertView makes the adapter inflate a fresh cell, so the text reflects the
        // adapter's current data even when the grid has never been laid out.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.txtFolderName)).getText().toString();
    }

    /**
     * The latest dialog must be a support AlertDialog or the cast fails. Idling runs the work that
     * the Yes click posts.
     */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void assertOpened(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
