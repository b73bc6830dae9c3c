/*
 * Static helpers the fragment tests share to find views, fragments and started screens as a user
 * would meet them. tap and row walk up the parent chain from a view. clickRow goes through the
 * list's item click. shown and child pick fragments from an activity or from a parent's child
 * manager. started drains Robolectric's queue of started activities. clickRow, shown, child and
 * started throw AssertionError when they find nothing, and the first two name what they did see.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.view.widget.RowView;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Finding what the screens of these tests show. */
final class Views {
    private Views() { }

    /** Taps {@code v} where a finger would: the nearest of it and its parents that takes clicks. */
    static void tap(View v) {
        View target = v;
        // If no ancestor has a click listener, the topmost View in the chain is clicked anyway.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** The row (RowView) under {@code root} that shows {@code label}. */
    static RowView row(View root, String label) {
        ViewParent row = Screens.text(root, label).getParent();
        // The label must sit inside a RowView. Above the top getParent gives null, instanceof on
        // null is false, and the next getParent call throws NullPointerException.
        while (!(row instanceof RowView)) {
            row = row.getParent();
        }
        return (RowView) row;
    }

    /** Taps the row of the list that shows {@code text}, as a finger does (the list's item click). */
    static void clickRow(AbsListView list, String text) {
        // Only rows laid out now are children, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.texts(row).contains(text)) {
                // getPositionForView maps the child to its adapter position, header rows included,
                // so performItemClick passes the position the item listener expects.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows \"" + text + "\" in " + Screens.texts(list));
    }

    /** The fragment of this class the activity shows, added last. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Later matches overwrite earlier ones, so the last visible fragment in the manager's
            // list is returned.
            if (type.isInstance(f) && f.isVisible()) {
                found = type.cast(f);
            }
        }
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return found;
    }

    /** The fragment of this class among the children of {@code parent} (a pager's pages). */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent.getClass().getSimpleName());
    }

    /** The Intent of the last screen of this class the app started (the others are passed over). */
    static Intent started(Class<?> type) {
        // Every started Intent is consumed, so a later call sees only starts made after this one.
        Intent match = null;
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null;
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                match = next;
            }
        }
        if (match == null) {
            throw new AssertionError("the app started no " + type.getSimpleName());
        }
        return match;
    }
}
