/*
 * Opens NullActivity as a notification would, with a storyId extra, after the book's reading
 * position has been set both locally and in the book response. The test checks that NullActivity
 * finishes at once and starts the reader at the furthest chapter. It also checks that the kept
 * page is reset and the chapter-list files are written. It then opens the started reader through
 * ReaderCase's helpers and reads its first page.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldevio.poisonnovelgirl.ui.ReaderCase;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Test;

import standin.StandInBackend;

/**
 * A notification names a book (extra storyId): NullActivity closes at once, loads the book and
 * its chapters and opens the reader.
 */
public class NullActivityTest extends ReaderCase {

    @Test
    public void aNotificationOpensTheBookAtTheFurthestChapterRead() {
        // Read to 第3章 page 3 on this phone, to 第5章 on another one.
        StandInBackend.set("m1/story/get", StandInBackend.seed("m1/story/get.storyId=1001")
                .replace("\"readingChapterId\": 0", "\"readingChapterId\": 1001005"));
        // The book response is set before logIn so that the story request NullActivity makes
        // receives the changed readingChapterId.
        logIn();
        // Local keys "<id>-CHAPTER_INDEX" and "<id>-CHAPTER_PAGE" are 0-based: index 2 is 第3章 and
        // page 2 is its third page.
        SharedPreferencesUtils.setParam(app, "1001-CHAPTER_INDEX", 2);
        SharedPreferencesUtils.setParam(app, "1001-CHAPTER_PAGE", 2);
        // Drains the screens the login started so that the next Intent read is the one
        // NullActivity starts.
        while (nextStarted() != null) {
            // the screens the login opened
        }

        NullActivity notification = launch(NullActivity.class, new Intent(app, NullActivity.class).putExtra("storyId", "1001"));
        assertTrue(notification.isFinishing());
        // peekNextStartedActivity leaves the Intent queued for openStarted to open below.
        Intent read = shadowOf(app).peekNextStartedActivity();
        // currIndex 4 is 第5章. The position read elsewhere is further than the local index 2, so
        // the reader opens there.
        assertEquals(4, read.getIntExtra("currIndex", -1));
        assertEquals("系统通知", read.getStringExtra("canal"));
        // Because the chapter changed, the kept page is set back to 0.
        assertEquals(0, SharedPreferencesUtils.getParam(app, "1001-CHAPTER_PAGE", -1));
        // Both the chapter list and the volume list of book 1001 are written to files before the
        // reader opens.
        assertTrue(FileUtils.getNovelChapterList("1001").exists());
        assertTrue(FileUtils.getNovelChapterList("1001_volume").exists());

        openStarted();
        // The reader's first page begins with the chapter title 第5章.
        assertEquals("第5章", page().get(0));
    }
}
