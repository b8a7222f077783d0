/*
 * Small view helpers. One pair shows or hides a view depending on whether its data is present. The
 * others hide the soft keyboard, either on demand or on any touch outside a text field anywhere in
 * a view tree.
 */
package com.elvato.newbabylon.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {

    /**
     * Shown when the value is there (for text: not empty), gone otherwise.
     */
    public static void setVisible(View view, Object value) {
        // Any non-null value that is not text counts as present. So the number 0 shows the view,
        // while an empty string hides it, and GONE also frees the view's layout space.
        boolean visible = value != null && !(value instanceof CharSequence && ((CharSequence) value).length() == 0);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shown unless both coordinates are 0.
     */
    public static void setVisible(View view, double latitude, double longitude) {
        // The position (0, 0) is taken to mean that no position is set.
        view.setVisibility(latitude != 0 || longitude != 0 ? View.VISIBLE : View.GONE);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Hiding needs the window token of the focused view, so the call does nothing when no view
        // has focus.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A touch on any view of the tree that is not a text field hides the keyboard.
     */
    public static void setUpKeyBoardHider(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            // Replaces any touch listener already set on the view.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    // Returning false leaves the touch unconsumed, so the view's own clicks and
                    // scrolling still work.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            // Walks only the views present at the time of the call, so views added later get no
            // listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setUpKeyBoardHider(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
