package com.aldevio.poisonnovelgirl.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;

import standin.StandInBackend;

/** Opening screens from a caller and finding what they show, for the tests of this package. */
final class Pages {
    private Pages() { }

    /** A screen to open others from, as the app's screens do (their newInstance takes it). */
    static FragmentActivity caller() {
        return Robolectric.setupActivity(FragmentActivity.class);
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
