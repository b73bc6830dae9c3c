/*
 * Gives the reader tests one way to open a book. open stores the chapter index in shared
 * preferences, drains the intents started earlier and launches NullActivity. openStarted then
 * builds ReadActivity from the next started intent and waits for the pager. controller and reader
 * hold that activity until closeReader drives it down after each test. tapRight, page and
 * presenter work on reader, so a subclass must call an open method before using them.
 */
package com.aldevio.poisonnovelgirl.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.NullActivity;
import com.aldevio.poisonnovelgirl.activity.Pages;
import com.aldevio.poisonnovelgirl.persenter.ReadPresenter;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/**
 * Base of the reader's tests: opens a book in the reader the way the app does from a
 * notification (NullActivity loads the story and its chapters, fills NovelChapterCache and starts
 * ReadActivity), at the chapter a previous read stopped at.
 * <p>
 * The stand-in's books (stubs/server/standin/ReaderRoutes): 1001 is free; in 1003 the chapters
 * after the 10th cost 20 gold and are not bought. The seeded user has 300 gold and 120 vouchers.
 * Native graphics, because the presenter cuts pages by measuring the text.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ReaderCase extends AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<ReadActivity> controller;
    protected ReadActivity reader;

    @After
    public void closeReader() {
        // The lifecycle is only driven down when a test opened a reader and the activity has not
        // already finished itself.
        if (controller != null && !reader.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens book storyId at chapter index (0 based), as left there the last time. */
    protected ReadActivity open(String storyId, int index) {
        // The key is the story id plus "-CHAPTER_INDEX"; for example, "1003-CHAPTER_INDEX" set to
        // 10 makes the reader resume at the eleventh chapter, the first paid one of 1003.
        SharedPreferencesUtils.setParam(app, storyId + "-CHAPTER_INDEX", index);
        return open(storyId);
    }

    /** Opens book storyId where the reader left it. */
    protected ReadActivity open(String storyId) {
        // The empty body is on purpose: each call takes one queued intent, so the loop only ends
        // once nothing is left, and openStarted then gets the intent NullActivity starts rather
        // than a leftover.
        while (nextStarted() != null) {
            // screens started before, e.g. by the login
        }
        launch(NullActivity.class, new Intent(app, NullActivity.class).putExtra("storyId", storyId));
        return openStarted();
    }

    /** Creates and resumes the reader the app started last. */
    protected ReadActivity openStarted() {
        Intent intent = nextStarted();
        assertNotNull("the reader was not started", intent);
        // setup runs create, start, post-create, resume and visible, so the reader is showing
        // before the wait below.
        controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        reader = controller.get();
        // The smooth mode's pager takes its first page a second after the content is set.
        Screens.settle(1200);
        return reader;
    }

    /** A tap on the right of the page: the next page. */
    protected void tapRight() {
        View page = ((ViewGroup) reader.findViewById(R.id.mReadModeRlyt)).getChildAt(0);
        // Five sixths across and halfway down; on a page 1080 wide that is x 900, well inside the
        // right part of the page.
        float x = page.getWidth() * 5 / 6f;
        float y = page.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same point 50 ms apart, so the view sees a short gesture that does
        // not move.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle();
    }

    protected ReadPresenter presenter() {
        // Reads ReadActivity's private field named "presenter" by reflection, so renaming that
        // field breaks every helper built on it.
        return ReflectionHelpers.getField(reader, "presenter");
    }

    /** The lines of the page on screen (empty when a pay page is on screen). */
    protected List<String> page() {
        ReadPresenter presenter = presenter();
        List<String> lines = new ArrayList<>();
        // A negative page number is clamped to the first page, and an index at or past the size of
        // getPagesVe yields no lines instead of throwing.
        int page = Math.max(presenter.getPageNum(), 0);
        if (page < presenter.getPagesVe().size()) {
            lines.addAll(presenter.getPagesVe().get(page));
        }
        return lines;
    }

    /** The chapterId parameters of the requests for path, in order. */
    protected static List<String> chapterIds(String path) {
        List<String> ids = new ArrayList<>();
        for (StandInBackend.Request r : Pages.requests(path)) {
            // Adds one entry per recorded request, in the order Pages.requests gives them.
            ids.add(r.params.get("chapterId"));
        }
        return ids;
    }

    /** A reply of the stand-in's shape: {"errorCode":"0","message":"","data":data}. */
    protected static String ok(String data) {
        // data is pasted in raw, so it must already be JSON text; for example, ok("[]") gives
        // {"errorCode":"0","message":"","data":[]}.
        return "{\"errorCode\":\"0\",\"message\":\"\",\"data\":" + data + "}";
    }
}
