/*
 * Imports a local TXT novel in two calls that must come in order. openbook decodes the file into
 * bookText; showGraph then scans it line by line, collecting lines until the next volume or
 * chapter heading and passing each block to addChapter. addChapter pages the block, numbers the
 * chapters and writes each page's text file, while newVolume numbers the volumes. At the end,
 * showGraph drops empty volumes, writes both lists as JSON and records the count for
 * getChapterNumber. The volume, title and content fields carry the scan state between these calls,
 * and showGraph resets them each time.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;

import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 本地TXT小说智能分章<br>
 * openbook reads the book; showGraph cuts it into volumes and chapters and saves them the way the
 * reader reads a book: each chapter's text in FileUtils.getNovelChapterTxt(name + id, chapterId),
 * the chapter and volume lists as JSON in FileUtils.getNovelChapterList(id) and (id + "_volume").
 * <ul>
 * <li>A line of at most about 30 characters without 。！？， like "第一章 xxx" (also 节/回/集) or
 * "番外 xxx" (also 序章, 序言, 楔子, 引子, 尾声, 后记, alone or followed by a blank, a separator or a
 * number) starts a chapter; a line like "第一卷 xxx" (also 部/篇) starts a volume. Chapters before
 * the first volume line go into the volume "正文".</li>
 * <li>Text with no chapter line before it (the whole book when it has none) is a chapter named
 * after the book.</li>
 * <li>A chapter longer than PAGE_SIZE characters is cut at line ends into pages of at most
 * PAGE_SIZE characters, named "title(1)", "title(2)", ...</li>
 * <li>Chapters with only blank text (e.g. the lines of a table of contents) and volumes with no
 * chapters are left out, so an empty file gives no chapters.</li>
 * <li>Each chapter's text starts with its name on a line of its own, as the server's chapters do:
 * the reader draws the first line of a chapter in its larger title paint.</li>
 * </ul>
 * Chapter ids are 1, 2, 3 ... in book order, sortNo the same; every chapter is free. The story's
 * latesetChapterTimeStr is set to the time of the split, which the shelf shows as the import date.
 */
public class BookPageFactory {
    /**
     * 每页最多的字数
     */
    public static final int PAGE_SIZE = 5000;
    /**
     * Matches one or more ASCII digits, full-width digits or Chinese numerals in any order. For
     * example, "第一百二十三章" and "第１２章" both match.
     */
    private static final String NUMBER = "[0-9０-９零〇一二两三四五六七八九十百千万]+";
    /** The words without a number must stand alone or be followed by a separator or a number. */
    private static final Pattern CHAPTER_TITLE = Pattern.compile("^(第" + NUMBER + "[章节回集][^。！？，]{0,30}"
            + "|(序章|序言|楔子|引子|尾声|后记|番外)([\\s\u3000:：、·.\\-—]|" + NUMBER + ")[^。！？，]{0,30}"
            + "|序章|序言|楔子|引子|尾声|后记|番外)$");
    /**
     * For example, "第二卷 风起" matches, but "第二卷，风起" does not because of the comma.
     */
    private static final Pattern VOLUME_TITLE = Pattern.compile("^第" + NUMBER + "[卷部篇][^。！？，]{0,30}$");
    private static final String DEFAULT_VOLUME = "正文";
    /** Blanks, including the full-width space Chinese text is often indented with. */
    private static final Pattern OUTER_BLANKS = Pattern.compile("^[\\s\u3000]+|[\\s\u3000]+$");

    private String bookText = "";
    private int chapterNumber;

    private ArrayList<VolumeListEntity> volumeList;
    private ArrayList<ChapterListEntity> chapterList;
    private VolumeListEntity currVolume;
    private String currTitle;
    private StringBuilder currContent;

    /**
     * The context is not needed for splitting; files go where FileUtils puts them.
     */
    public BookPageFactory(Context context) {
    }

    /**
     * Reads the whole book. UTF-8 (with or without BOM) and UTF-16 with BOM are read as such;
     * anything that is not valid UTF-8 is read as GBK.
     */
    public void openbook(String path) throws IOException {
        byte[] data = readBytes(new File(path));
        // The UTF-8 BOM is skipped; otherwise it would sit in front of the first line and stop a
        // heading there from matching.
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            bookText = new String(data, 3, data.length - 3, "UTF-8");
        } else if (data.length >= 2 && ((data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE
                || (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF)) {
            // Java's "UTF-16" decoder reads the BOM for the byte order and drops it.
            bookText = new String(data, "UTF-16");
        } else {
            try {
                // A strict decoder fails on bad bytes, whereas the String constructor would
                // replace them, which could not tell GBK from UTF-8. Pure ASCII text decodes the
                // same either way.
                bookText = Charset.forName("UTF-8").newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(data)).toString();
            } catch (CharacterCodingException e) {
                // One invalid byte sequence anywhere switches the whole file to GBK.
                bookText = new String(data, "GBK");
            }
        }
    }

    /**
     * 分章并保存目录和章节内容
     */
    public void showGraph(StoryVoEntity story) {
        volumeList = new ArrayList<>();
        chapterList = new ArrayList<>();
        currVolume = null;
        currTitle = null;
        currContent = new StringBuilder();

        // CRLF, CR and LF all end a line, so files from any platform split the same way. Content
        // keeps the untrimmed lines, each given a "\n".
        String[] lines = bookText.split("\r\n|\r|\n");
        for (String line : lines) {
            String trimmed = OUTER_BLANKS.matcher(line).replaceAll("");
            if (VOLUME_TITLE.matcher(trimmed).matches()) {
                // The pending chapter is closed before the volume changes, so its text is filed
                // under the volume it came in.
                addChapter(story);
                currVolume = newVolume(story, trimmed);
            } else if (CHAPTER_TITLE.matcher(trimmed).matches()) {
                addChapter(story);
                // Heading lines are not added to the content; addChapter writes the title back as
                // the first line of the text.
                currTitle = trimmed;
            } else {
                currContent.append(line).append("\n");
            }
        }
        // This flushes the last chapter, which no following heading ended.
        addChapter(story);

        // 去掉没有章节的卷
        ArrayList<VolumeListEntity> volumes = new ArrayList<>();
        // A volume is kept if any chapter points to it, in volumeList order. Ids were given before
        // this filter, so the kept volumes can skip numbers, e.g. 1 and 3.
        for (VolumeListEntity volume : volumeList) {
            for (ChapterListEntity chapter : chapterList) {
                if (volume.id.equals(chapter.volumeId)) {
                    volumes.add(volume);
                    break;
                }
            }
        }
        volumes = NovelChapterUtil.add(volumes, chapterList);

        Gson gson = new Gson();
        // Both files use the FileUtils.getNovelChapterList naming: the id plus "_volume" for
        // volumes, and the id alone for chapters.
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(story.getId() + "_volume"), gson.toJson(volumes));
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(story.getId() + ""), gson.toJson(chapterList));
        // This counts pages, not headings: a chapter of 12,000 characters counts as 3.
        chapterNumber = chapterList.size();
        story.latesetChapterTimeStr = DateUtils.unixTimestampToDate(System.currentTimeMillis());
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    /**
     * Ends the chapter being collected: writes its pages as chapters, unless its text is blank.
     */
    private void addChapter(StoryVoEntity story) {
        String content = currContent.toString();
        String title = currTitle == null ? story.getName() : currTitle;
        currTitle = null;
        currContent = new StringBuilder();
        // A heading followed directly by another heading has blank content, so it is dropped along
        // with its title.
        if (OUTER_BLANKS.matcher(content).replaceAll("").isEmpty()) {
            return;
        }
        if (currVolume == null) {
            // The default volume is made lazily, only when a non-blank chapter comes before any
            // volume heading; a book that opens with a volume heading has no "正文".
            currVolume = newVolume(story, DEFAULT_VOLUME);
        }
        ArrayList<String> pages = slicePages(content);
        for (int i = 0; i < pages.size(); i++) {
            ChapterListEntity chapter = new ChapterListEntity();
            // Ids come from the list size, so they stay consecutive across pages and volumes. For
            // example, a chapter cut into 3 pages after 4 chapters gets ids 5, 6 and 7.
            chapter.id = chapterList.size() + 1;
            chapter.sortNo = chapterList.size() + 1;
            chapter.storyId = story.getId();
            chapter.volumeId = currVolume.id;
            chapter.name = pages.size() == 1 ? title : title + "(" + (i + 1) + ")";
            chapter.wordNumber = pages.get(i).length();
            FileUtils.writeTextFile(FileUtils.getNovelChapterTxt(story.getName() + story.getId(), "" + chapter.id), chapter.name + "\n" + pages.get(i));
            chapterList.add(chapter);
        }
    }

    /**
     * Cuts the text at line ends into pages of at most PAGE_SIZE characters; a single line longer
     * than that is cut inside the line.
     */
    private ArrayList<String> slicePages(String content) {
        ArrayList<String> pages = new ArrayList<>();
        int start = 0;
        // The loop runs while more than PAGE_SIZE characters remain, so the last page holds 1 to
        // PAGE_SIZE characters and is never empty.
        while (content.length() - start > PAGE_SIZE) {
            // Searching back from start + PAGE_SIZE - 1 keeps the "\n" inside the page and keeps
            // end <= start + PAGE_SIZE. For example, with the last newline at 4990, end is 4991
            // and the page holds 4991 characters.
            int end = content.lastIndexOf('\n', start + PAGE_SIZE - 1) + 1;
            // When the window has no newline after start, lastIndexOf gives -1 or a position
            // before start, so the cut falls at exactly PAGE_SIZE characters.
            if (end <= start) {
                end = start + PAGE_SIZE;
            }
            pages.add(content.substring(start, end));
            start = end;
        }
        pages.add(content.substring(start));
        return pages;
    }

    private VolumeListEntity newVolume(StoryVoEntity story, String name) {
        VolumeListEntity volume = new VolumeListEntity();
        // Volumes are numbered 1, 2, 3 in order of creation, and the same number is also stored as
        // a string.
        volume.volumeId = volumeList.size() + 1;
        volume.id = "" + volume.volumeId;
        volume.idStr = volume.id;
        volume.storyId = "" + story.getId();
        volume.storyIdStr = volume.storyId;
        volume.name = name;
        volumeList.add(volume);
        return volume;
    }

    private static byte[] readBytes(File file) throws IOException {
        // finally closes the file even when a read fails; the exception goes to the caller of
        // openbook.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
