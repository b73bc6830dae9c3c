/*
 * Runs the DownloadManager queue against seeded chapter content for book 1003, where chapter 11 is
 * not bought. A DataWatcher records every status the queue reports as "id status". Entries go in
 * with the download directory already set for their book, and the directory is changed right
 * after. The files still land under the first book, so an entry keeps the directory that was in
 * effect when it was added. Entries run one at a time in the order given, a failed one does not
 * stop the rest, and cancelAll stops both the entry in progress and the waiting ones.
 */
package com.aldevio.poisonnovelgirl.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.download.entities.DownloadEntry;
import com.aldevio.poisonnovelgirl.download.notify.DataWatcher;
import com.aldevio.poisonnovelgirl.util.FileUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The batch download queue as DownLoadActivity drives it, against the stand-in's chapter content
 * (book 1003: chapters 1-10 free, the later ones not bought).
 */
public class DownloadManagerTest extends AppTest {

    /**
     * Chapter content URL without its id; entries append the chapter id to it.
     */
    private static final String CONTENT = "https://api.reader.example/m1/storyChapter/content?chapterId=";

    private static ArrayList<DownloadEntry> entries(long... chapterIds) {
        ArrayList<DownloadEntry> entries = new ArrayList<>();
        for (long id : chapterIds) {
            // The entry's id is the chapter id as a string, which is also the chapter file's name.
            entries.add(new DownloadEntry(CONTENT + id, "" + id));
        }
        return entries;
    }

    @Test
    public void queueWritesEachChapterGoesOnAfterAFailureAndCancelsTheRest() {
        // The singleton is cleared so the manager is built for this run's application.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null); // a new app
        DownloadManager manager = DownloadManager.getInstance(MyApp.getInstance());
        final List<String> told = new ArrayList<>();
        DataWatcher watcher = new DataWatcher() {
            @Override
            public void notifyUpdate(DownloadEntry entry) {
                told.add(entry.id + " " + entry.status);
            }
        };
        manager.addObserver(watcher);
        String book = "她的第七个夏天1003";

        DownloadConfig.getConfig().setDownloadDir(FileUtils.getNovelCacheFile(book));
        // 1003011 is chapter 11, which is not bought, so it fails between two free chapters.
        manager.addAll(entries(1003001, 1003011, 1003002));
        // another book's download page opened while the queue runs
        DownloadConfig.getConfig().setDownloadDir(FileUtils.getNovelCacheFile("星河入梦1001"));
        Screens.settle();

        // One report per entry in queue order shows the queue went on after the error.
        assertEquals(Arrays.asList("1003001 completed", "1003011 error", "1003002 completed"), told);
        // The written file starts with the chapter's title line.
        assertTrue(FileUtils.readFileContent(FileUtils.getNovelChapterTxt(book, "1003001").getPath()).startsWith("第1章"));
        assertTrue(FileUtils.readFileContent(FileUtils.getNovelChapterTxt(book, "1003002").getPath()).startsWith("第2章"));
        assertFalse(FileUtils.isHaveNovelChapterTxt(book, "1003011"));

        told.clear();
        ArrayList<DownloadEntry> rest = entries(1003003, 1003004, 1003005);
        manager.addAll(rest);
        // Cancelling right after adding catches the first entry while it runs and the other two
        // still waiting.
        manager.cancelAll(rest); // the first is on its way, the others wait
        Screens.settle();

        // All three are reported cancelled, and the first, though started, leaves no file.
        assertEquals(Arrays.asList("1003003 cancelled", "1003004 cancelled", "1003005 cancelled"), told);
        assertFalse(FileUtils.isHaveNovelChapterTxt(book, "1003003"));
        // The watcher is detached from the manager at the end of the test.
        manager.removeObserver(watcher);
    }
}
