/*
 * Adds BigGameFragment over android.R.id.content with a back stack entry, then runs the pending
 * transactions so its view exists at once. It checks the first URL loaded into the WebView. The
 * page's link to free books is then passed straight to the WebViewClient's
 * shouldOverrideUrlLoading. That call returns true and puts ListFreeFragment on top, whose list
 * shows the seeded free books.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The competition page (nothing in the app opens it, so it is put over the main screen
 * as the app puts its pages there) and the free list (ListFreeFragment) its page can ask for.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BigGameFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    @Test
    public void loadsTheCompetitionPageWhichCanOpenTheFreeList() {
        MainActivity main = startApp();
        BigGameFragment game = BigGameFragment.newInstance(0);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, game).addToBackStack(null).commit();
        // Running the pending transactions makes the fragment's view exist before getView is
        // called.
        main.getSupportFragmentManager().executePendingTransactions();

        WebView page = game.getView().findViewById(R.id.mEcplainWb);
        assertEquals("https://mobile.novelsite.example/event/activity/competition?type=app", shadowOf(page).getLastLoadedUrl());
        Screens.settle();

        // The page's link to the free books.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://mobile.novelsite.example/appRefree"));
        Screens.settle();
        // findFragmentById returns the fragment most recently added to the container, so the free
        // list now sits over the competition page.
        Fragment free = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(free), free instanceof ListFreeFragment);
        assertEquals("限时免费", ((TextView) free.getView().findViewById(R.id._title)).getText().toString());
        List<String> books = Screens.texts(free.getView().findViewById(R.id.mListView));
        assertTrue(books.toString(), books.containsAll(Arrays.asList("时光邮局", "山海小食堂", "她的第七个夏天")));
    }
}
