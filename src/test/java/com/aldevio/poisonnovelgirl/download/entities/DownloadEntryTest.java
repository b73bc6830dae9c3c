/*
 * Checks that a DownloadEntry is equal to another, with the same hash, when the ids match, even if
 * its URL and status differ, so indexOf finds the queued entry for one the queue reports, and an
 * unknown id gives -1.
 */
package com.aldevio.poisonnovelgirl.download.entities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

public class DownloadEntryTest {
    private static final String CONTENT = "https://api.reader.example/m1/storyChapter/content?chapterId=";

    @Test
    public void entryToldByTheQueueIsFoundInThePageListByItsChapterId() {
        // DownLoadActivity's list of what it queued, and what the queue tells its watcher
        ArrayList<DownloadEntry> queued = new ArrayList<>();
        for (String id : new String[]{"1003001", "1003002", "1003003"}) {
            queued.add(new DownloadEntry(CONTENT + id, id));
        }
        // The URL carries an extra parameter and the status differs, so only the id can make it
        // match.
        DownloadEntry told = new DownloadEntry(CONTENT + "1003002&retry=1", "1003002");
        told.status = DownloadEntry.DownloadStatus.completed;

        assertEquals(1, queued.indexOf(told));
        assertEquals(-1, queued.indexOf(new DownloadEntry(CONTENT + "1003004", "1003004")));
        assertEquals(queued.get(1).hashCode(), told.hashCode());
    }
}
