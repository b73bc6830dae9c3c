/*
 * Checks that NovelChapterUtil.add puts each chapter under the volume whose id matches its
 * volumeId, in list order. Each chapter's groupId becomes the index of its volume and its childId
 * its position inside that volume.
 */
package com.aldevio.poisonnovelgirl.util;

import static org.junit.Assert.assertEquals;

import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;

import org.junit.Test;

import java.util.ArrayList;

public class NovelChapterUtilTest {

    private static VolumeListEntity volume(String id) {
        VolumeListEntity v = new VolumeListEntity();
        v.id = id;
        return v;
    }

    private static ChapterListEntity chapter(long id, String volumeId) {
        ChapterListEntity c = new ChapterListEntity();
        c.id = id;
        c.volumeId = volumeId;
        return c;
    }

    @Test
    public void chaptersAreGroupedUnderTheirVolumeWithPositionsWithinIt() {
        ArrayList<VolumeListEntity> volumes = new ArrayList<>();
        volumes.add(volume("A"));
        volumes.add(volume("B"));
        ArrayList<ChapterListEntity> chapters = new ArrayList<>();
        for (int i = 0; i < 3; i++) chapters.add(chapter(i, "A"));
        for (int i = 3; i < 5; i++) chapters.add(chapter(i, "B"));

        // Chapters 0 to 2 belong to volume A and chapters 3 and 4 to volume B.
        ArrayList<VolumeListEntity> result = NovelChapterUtil.add(volumes, chapters);

        assertEquals(3, result.get(0).chapterInfoList.size());
        assertEquals(2, result.get(1).chapterInfoList.size());
        ChapterListEntity firstOfB = result.get(1).chapterInfoList.get(0);
        assertEquals(3, firstOfB.id);
        // Chapter 3 is the first of B: groupId 1 because B is the second volume, childId 0 because
        // it comes first there; chapter 4 then gets childId 1.
        assertEquals(1, firstOfB.groupId);
        assertEquals(0, firstOfB.childId);
        assertEquals(1, result.get(1).chapterInfoList.get(1).childId);
    }
}
