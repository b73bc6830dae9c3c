/*
 * Hides the soft keyboard through InputMethodManager. The caller gives either the EditText that
 * holds the keyboard or an Activity. For an Activity, the focused view, or else the decor view,
 * supplies the window token.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 关闭软键盘
 */
public class KeyBoardUtils {

    public static void closeKeybord(EditText editText, Context context) {
        hide(context, editText);
    }

    public static void closeKeybord(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view still belongs to the same window, so its token
        // still reaches the keyboard.
        hide(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    private static void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
