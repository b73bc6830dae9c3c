/*
 * Helpers shared by this package's screen tests. caller gives a set-up activity to pass to a
 * screen's newInstance; screen turns a started Intent into its target class name; requests and
 * last filter the requests StandInBackend has recorded by path.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** Opening screens from a caller and finding what they show, for the tests of this package. */
public final class Pages {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Pages() { }

    /** A screen to open others from, as the app's screens do (their newInstance takes it). */
    public static FragmentActivity caller() {
        // Every call builds and sets up a new FragmentActivity through Robolectric, so each screen
        // is opened from a live activity.
        return Robolectric.setupActivity(FragmentActivity.class);
    }

    /** The class name of an Intent's screen, or null for no Intent. */
    public static String screen(Intent intent) {
        // A null Intent gives null, which tests compare against when nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The requests to PATH the stand-in received, in order. */
    public static List<StandInBackend.Request> requests(String path) {
        // Keeps the requests whose path matches exactly, in the order StandInBackend.requests
        // returns them.
        List<StandInBackend.Request> found = new ArrayList<>();
        for (StandInBackend.Request r : StandInBackend.requests()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The last request to PATH the stand-in received, or null. */
    public static StandInBackend.Request last(String path) {
        List<StandInBackend.Request> found = requests(path);
        // The last match is the most recent request to the path; with no match the result is null.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
