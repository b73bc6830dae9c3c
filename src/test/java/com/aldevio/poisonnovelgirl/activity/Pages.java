package com.aldevio.poisonnovelgirl.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.Screens;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** Opening screens from a caller and finding what they show, for the tests of this package. */
final class Pages {
    private Pages() { }

    /** A screen to open others from, as the app's screens do (their newInstance takes it). */
    static FragmentActivity caller() {
        return Robolectric.setupActivity(FragmentActivity.class);
    }

    /** The visible TextView under {@code root} that shows exactly {@code text}. */
    static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (t.isShown() && text.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + Screens.texts(root));
    }

    /** The views of a class under {@code root}, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The class name of an Intent's screen, or null for no Intent. */
    static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The last request to PATH the stand-in received, or null. */
    static StandInBackend.Request last(String path) {
        StandInBackend.Request found = null;
        for (StandInBackend.Request r : StandInBackend.requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }
}
