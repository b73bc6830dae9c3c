/*
 * Checks that a TXT book passed through BookPageFactory is split into chapter and volume files
 * that ParseUtils can read back. split writes the bytes to a temporary file, opens it, runs
 * showGraph and reads the saved chapter list, which is keyed by the story id. chapterText reads
 * one chapter's saved text, keyed by the name plus the id and by the chapter id. The first test
 * traces headings, a preamble chapter, a long chapter cut in two and the volume list. The second
 * shows that empty or blank input gives no chapters.
 */
package com.aldevio.poisonnovelgirl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A TXT book put on the shelf: split into volumes and chapters, saved the way the reader reads a book. */
@RunWith(RobolectricTestRunner.class)
public class BookPageFactoryTest {

    /**
     * Each test gets a fresh directory for its source text, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Splits the text as BookShelfFragment.subChapter does and gives the saved chapter list. */
    private ArrayList<ChapterListEntity> split(StoryVoEntity story, byte[] text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text);
        BookPageFactory factory = new BookPageFactory(MyApp.getInstance());
        // openbook has to come before showGraph, which does the split and writes the files that
        // are read below.
        factory.openbook(file.getPath());
        factory.showGraph(story);
        ArrayList<ChapterListEntity> chapters = ParseUtils.getChapterList(
                FileUtils.readFileData(FileUtils.getNovelChapterList(story.getId() + "").getPath()));
        // The count reported by the factory must match the saved list, so both come from the same
        // split.
        assertEquals(factory.getChapterNumber(), chapters.size());
        return chapters;
    }

    private static StoryVoEntity story(long id, String name) {
        StoryVoEntity story = new StoryVoEntity();
        story.setId(id);
        story.setName(name);
        // An uploaded book gets the same value 2, as WifiSendBookUtilsTest checks.
        story.setIsPerfect(2);
        return story;
    }

    private static String chapterText(StoryVoEntity story, ChapterListEntity chapter) {
        // The chapter folder joins name and id, for example "雨夜1716163200000", while the chapter
        // list file uses the id alone.
        return FileUtils.readFileContent(FileUtils.getNovelChapterTxt(story.getName() + story.getId(), "" + chapter.id).getPath());
    }

    @Test
    public void headingsStartVolumesAndChaptersAndALongChapterIsCutIntoPages() throws Exception {
        // Lines end in CRLF, some begin with ideographic spaces (U+3000), and the headings use
        // both Chinese and Arabic numbers, so the split has to handle indents and both kinds of
        // number.
        StringBuilder book = new StringBuilder("书名：雨夜\r\n作者：某人\r\n\r\n第一卷 开端\r\n")
                .append("\u3000\u3000第一章 起风了\r\n\u3000\u3000风从北边来。\r\n第二段。\r\n")
                .append("第2章 下雨\r\n雨下了一夜。\r\n第二卷 终局\r\n第三章 长夜\r\n");
        String line = "这一行字写得很长，是为了让这一章超过一页能放下的字数。"; // 27 characters
        // 300 copies, each followed by a line break, give 300 × 28 = 8400 characters; the expected
        // names show the third chapter cut into the parts (1) and (2).
        for (int i = 0; i < 300; i++) {
            book.append(line).append("\r\n");
        }
        book.append("尾声\r\n完。\r\n");
        StoryVoEntity story = story(1716163200000L, "雨夜");

        // The bytes are GBK, so the expected names only match if the factory reads the file in
        // that encoding.
        ArrayList<ChapterListEntity> chapters = split(story, book.toString().getBytes("GBK"));

        List<String> names = new ArrayList<>();
        for (ChapterListEntity chapter : chapters) {
            names.add(chapter.name);
        }
        // The text before the first heading becomes a chapter named after the book, and the
        // indented heading loses its U+3000 indent in the name.
        assertEquals(Arrays.asList("雨夜", "第一章 起风了", "第2章 下雨", "第三章 长夜(1)", "第三章 长夜(2)", "尾声"), names);
        // each text starts with its chapter's name
        assertEquals("雨夜\n书名：雨夜\n作者：某人", chapterText(story, chapters.get(0)).trim());
        // Indents inside the body stay, and CRLF becomes a plain LF.
        assertEquals("第一章 起风了\n\u3000\u3000风从北边来。\n第二段。", chapterText(story, chapters.get(1)));
        // the pages of the long chapter end at line ends and hold all of it
        String page1 = chapterText(story, chapters.get(3)).substring("第三章 长夜(1)\n".length());
        String page2 = chapterText(story, chapters.get(4)).substring("第三章 长夜(2)\n".length());
        assertTrue(page1.length() <= BookPageFactory.PAGE_SIZE && page1.endsWith(line));
        assertTrue(page2.startsWith(line));
        // No text is lost at the cut: 8400 = page1 + 1 + page2 + 1, because both the newline at
        // the cut and the last newline of page2 are gone.
        assertEquals(300 * (line.length() + 1), page1.length() + 1 + page2.length() + 1);
        assertEquals("尾声\n完。", chapterText(story, chapters.get(5)));

        // volumes: the text before the first volume line, then 第一卷 and 第二卷, with their chapters
        ArrayList<VolumeListEntity> volumes = ParseUtils.getVolumeList(FileUtils.readFileData(
                FileUtils.getNovelChapterList(story.getId() + "_volume").getPath()));
        // "正文" is the volume that holds the chapters before the first volume line.
        assertEquals(Arrays.asList("正文", "第一卷 开端", "第二卷 终局"),
                Arrays.asList(volumes.get(0).name, volumes.get(1).name, volumes.get(2).name));
        // 1, 2, 3 are the preamble chapter; then 第一章 and 第2章; then the two parts of 第三章 and 尾声.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(volumes.get(0).chapterInfoList.size(),
                volumes.get(1).chapterInfoList.size(), volumes.get(2).chapterInfoList.size()));
    }

    @Test
    public void emptyOrBlankFileGivesNoChapters() throws Exception {
        // Both an empty file and one of only line breaks, ideographic spaces and plain spaces give
        // an empty list, not null.
        assertTrue(split(story(1, "空"), new byte[0]).isEmpty());
        assertTrue(split(story(2, "白"), "\r\n\u3000\u3000\r\n  \r\n".getBytes("UTF-8")).isEmpty());
    }
}
