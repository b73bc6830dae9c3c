/*
 * Exercises DBManager directly under the plain Robolectric runner, without AppTest. Each test
 * nulls the mInstance singleton by reflection, so getInstance builds against the current
 * application. Rows are StoryVoEntity objects keyed by id, stored in a table picked by a string: a
 * user's local id, "0" for the tourist, or "ALL" for reading records. newOrUpdate replaces a row
 * with the same id rather than adding another. queryAll sorts by the named column, newest first,
 * so the shelf orders by timestamp and the records by rowid.
 */
package com.aldevio.poisonnovelgirl.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The shelf and reading-record tables as the screens use them (BookShelfFragment, ReaderFragment, ReadActivity). */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private DBManager db;

    @Before
    public void openDatabase() {
        // The singleton outlives a test; each test has a new app and database.
        ReflectionHelpers.setStaticField(DBManager.class, "mInstance", null);
        // MyApp.getInstance() is the application of this test's run, so the database belongs to
        // it.
        db = DBManager.getInstance(MyApp.getInstance());
    }

    /**
     * A fixed chapterCount of 30 lets the read-back show that fields survive a save.
     */
    private static StoryVoEntity story(long id, String name, long timestamp) {
        StoryVoEntity story = new StoryVoEntity();
        story.setId(id);
        story.setName(name);
        story.setTimestamp(timestamp);
        story.setChapterCount(30);
        return story;
    }

    private static List<String> names(List<StoryVoEntity> stories) {
        List<String> names = new ArrayList<>();
        for (StoryVoEntity story : stories) {
            names.add(story.getName());
        }
        return names;
    }

    @Test
    public void userShelfTableSavesUpdatesQueriesAndDeletesNewestFirst() {
        MyApp.getInstance().setLocalId("10001"); // creates StoryVoEntity_10001
        String user = MyApp.getInstance().getLocalId();
        // Before the update the timestamps order the shelf 夜航 (…3300000), 山河 (…3200000), 雪落
        // (…3100000).
        db.newOrUpdate(story(1001, "山河", 1716163200000L), user);
        db.newOrUpdate(story(1002, "夜航", 1716163300000L), user);
        db.newOrUpdate(story(1003, "雪落", 1716163100000L), user);

        // Reading a book again: the row is read back, changed and saved over itself.
        StoryVoEntity read = db.queryById(StoryVoEntity.class, user, "1001");
        assertEquals("山河", read.getName());
        assertEquals(30, read.getChapterCount());
        // The new timestamp …3400000 is the largest, so 山河 moves to the front.
        read.setTimestamp(1716163400000L);
        read.setReadingChapterId(1001003L);
        read.setReadingChapterName("第3章");
        // Saving the row under the same id 1001 overwrites it, so the table still holds three
        // rows.
        db.newOrUpdate(read, user);

        ArrayList<StoryVoEntity> shelf = db.queryAll(StoryVoEntity.class, user, "timestamp");
        // Descending timestamp: 山河 …3400000, 夜航 …3300000, 雪落 …3100000.
        assertEquals(List.of("山河", "夜航", "雪落"), names(shelf));
        assertEquals(1001003L, shelf.get(0).getReadingChapterId());
        assertEquals("第3章", shelf.get(0).getReadingChapterName());
        // The tables of other users and of the tourist are apart.
        assertNull(db.queryById(StoryVoEntity.class, "0", "1001"));

        // Index 1 is 夜航 (id 1002); delete takes the entity and removes its row by id.
        db.delete(shelf.get(1), user);
        assertNull(db.queryById(StoryVoEntity.class, user, "1002"));
        assertEquals(List.of("山河", "雪落"), names(db.queryAll(StoryVoEntity.class, user, "timestamp")));

        db.deleteAll(StoryVoEntity.class, user);
        assertTrue(db.queryAll(StoryVoEntity.class, user, "timestamp").isEmpty());
    }

    @Test
    public void readingRecordsInAllTableListTheLastSavedFirst() {
        db.newOrUpdate(story(1001, "山河", 1L), "ALL");
        db.newOrUpdate(story(1002, "夜航", 2L), "ALL");
        // Resaving 1001 replaces its row, so ALL holds two rows, not three.
        db.newOrUpdate(story(1001, "山河", 3L), "ALL"); // opened again
        db.newOrUpdate(story(1003, "雪落", 4L), "0");   // the tourist's shelf, not a record

        // 山河 comes before 夜航 under rowid order, so the resaved row got a newer rowid than 1002 and
        // rowid sorts descending.
        assertEquals(List.of("山河", "夜航"), names(db.queryAll(StoryVoEntity.class, "ALL", "rowid")));
        assertEquals(List.of("雪落"), names(db.queryAll(StoryVoEntity.class, "0", "timestamp")));

        db.deleteAll(StoryVoEntity.class, "ALL"); // ReaderFragment's clear
        assertTrue(db.queryAll(StoryVoEntity.class, "ALL", "rowid").isEmpty());
        // Clearing ALL leaves the tourist's table "0" with its one row.
        assertEquals(1, db.queryAll(StoryVoEntity.class, "0", "timestamp").size());
    }
}
