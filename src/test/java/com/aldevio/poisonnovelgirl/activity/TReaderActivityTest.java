/*
 * Follows a text file from a VIEW intent to a book on the shelf. TReaderActivity finishes at once,
 * keeps the file's path in shared preferences and restarts the app at LaunchActivity. The test
 * then drives LaunchActivity and MainActivity itself, waits for the shelf's import worker, and
 * polls the database until the local book appears. The last check, that the preference is blank
 * again, shows the path is consumed by the import.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.fragment.BookShelfFragment;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * A text file opened from another app (VIEW text/plain) is handed to the app's start: MainActivity
 * reads t_reader_data_path and has the shelf cut it into chapters (BookShelfFragment.subChapter).
 */
public class TReaderActivityTest extends AppTest {

    @Test
    public void aTextFileOpenedWhileTheAppIsClosedBecomesALocalBookOnTheShelf() throws Exception {
        // A blank app state means no earlier book named 山居 and no leftover path can satisfy the
        // checks below.
        resetAppState();
        Application app = RuntimeEnvironment.getApplication();
        File txt = new File(app.getFilesDir(), "山居.txt");
        // Two heading lines of the form 第…章, each with one indented body line, so cutting the file
        // gives the two chapters that chapterCount is later expected to be.
        FileUtils.writeTextFile(txt, "第一章 入山\n\u3000\u3000山里的雾很大。\n第二章 下山\n\u3000\u3000雾散了。\n");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(txt), "text/plain")
                .setClass(app, TReaderActivity.class);

        TReaderActivity open = launch(TReaderActivity.class, view);
        assertTrue(open.isFinishing());
        assertEquals(txt.getPath(), SharedPreferencesUtils.getParam(app, "t_reader_data_path", ""));
        Intent start = nextStarted();
        assertEquals(LaunchActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, start.getFlags());

        // The start goes on to MainActivity, whose shelf cuts the file into chapters on a worker
        // thread and keeps it as a local book (isPerfect 2).
        // On a fast phone the worker has cut the file before the main screen goes on from onCreate.
        launch(LaunchActivity.class, start);
        // Only create() runs at first, and the worker is left to finish before start and resume,
        // as on a fast phone.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).create();
        // Waits at most 200 × 50 ms, about 10 s, for every thread to leave BookShelfFragment's
        // inner classes.
        for (int i = 0; i < 200 && importRunning(); i++) {
            Thread.sleep(50);
        }
        main.start().postCreate(null).resume().visible();
        StoryVoEntity book = null;
        // Polls up to 100 × 50 ms, settling the main looper each round so that posted results run,
        // and keeps the row named 山居. If none appears, book stays null and the next assertion
        // throws.
        for (int i = 0; i < 100 && book == null; i++) {
            Thread.sleep(50);
            Screens.settle(0);
            for (StoryVoEntity row : DBManager.getInstance(app).queryAll(StoryVoEntity.class, MyApp.getInstance().getLocalId(), "id")) {
                book = "山居".equals(row.getName()) ? row : book;
            }
        }
        assertEquals(2, book.getIsPerfect());
        assertEquals(2, book.getChapterCount());
        assertTrue(Screens.texts(main.get().getWindow().getDecorView()).contains("山居"));
        assertEquals("", SharedPreferencesUtils.getParam(app, "t_reader_data_path", ""));
    }

    /** Whether a thread is inside the shelf's import (BookShelfFragment.subChapter's worker). */
    private static boolean importRunning() {
        // Scans every live thread's stack for a frame from a nested or anonymous class of
        // BookShelfFragment, meaning a class name with a $ after it. Any thread with such a frame
        // counts, not only the import worker.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(BookShelfFragment.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }
}
