/*
 * Starts a fragment transaction with every fragment of the manager already hidden. Whatever the
 * caller then adds or shows is the only visible fragment.
 */
package com.aldevio.poisonnovelgirl.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * A transaction that already hides every fragment the manager holds; the caller adds the new
     * one and commits.
     */
    public static FragmentTransaction hideFragment(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            // The list may hold null entries, which hide cannot take, so they are skipped.
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        return transaction;
    }
}
