/*
 * Builds the app's storage paths under the internal files and cache directories, creating each
 * folder the first time its path is asked for. It also reads and writes whole text files in UTF-8.
 * The getters only create folders, so a File they return for a single file may not exist yet; the
 * isHave methods test exists(). Read failures are printed and give "" instead, and every stream is
 * closed in finally through close.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;

import com.aldevio.poisonnovelgirl.MyApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 缓存文件<br>
 * Everything lives under the app's own files and cache directories:
 * <pre>
 * files/novel/chapterList/&lt;storyId&gt;             chapter list JSON ("&lt;storyId&gt;_volume" for the volumes)
 * files/novel/outChapterList/&lt;storyId&gt;          the same for the book last left in the reader
 * files/novel/readOut                          that book's StoryVoEntity JSON
 * files/novel/txt/&lt;name+id&gt;/&lt;chapterId&gt;.txt     chapter text, read or downloaded
 * files/novel/free/&lt;name+id&gt;/&lt;chapterId&gt;.txt    chapter text of a limited-free book
 * files/camera/                                photos taken for the profile picture
 * cache/preview/&lt;name+id&gt;/&lt;chapterId&gt;.txt    preview text of an unpaid chapter
 * cache/choiceness/&lt;name&gt;                       last answer of each home page section
 * cache/url/                                   ConfigCache entries
 * </pre>
 */
public class FileUtils {

    /**
     * The context comes from MyApp, so no Context argument is needed; the folder is created if it
     * is missing.
     */
    private static File getFilesDir(String path) {
        return mkdirs(new File(MyApp.getInstance().getFilesDir(), path));
    }

    private static File getCacheDir(String path) {
        return mkdirs(new File(MyApp.getInstance().getCacheDir(), path));
    }

    /**
     * The result of mkdirs is ignored. If creation fails, the File is still returned, and the
     * failure only shows when a file inside it is opened.
     */
    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 精选等页面的数据缓存
     */
    public static File getChoicenessCacheFile(String name) {
        // name is used as given, so each home-page section needs its own name.
        return new File(getCacheDir("choiceness"), name);
    }

    /**
     * ConfigCache 的缓存目录
     */
    public static File getCacheFile() {
        return getCacheDir("url");
    }

    /**
     * 拍照保存的目录（经 FileProvider 交给相机）
     */
    public static File getCamoraFile() {
        return getFilesDir("camera");
    }

    /**
     * 小说目录，storyId 加 "_volume" 为分卷
     */
    public static File getNovelChapterList(String storyId) {
        // The chapter list and the "_volume" list of a book sit side by side in this one folder.
        return new File(getFilesDir("novel/chapterList"), storyId);
    }

    /**
     * 退出阅读时保存的目录
     */
    public static File getNovelOutChapterList(String storyId) {
        return new File(getNovelOutChapterListDir(), storyId);
    }

    public static File getNovelOutChapterListDir() {
        return getFilesDir("novel/outChapterList");
    }

    /**
     * 退出阅读时保存的小说
     */
    public static File getReadCacheFile() {
        return new File(getFilesDir("novel"), "readOut");
    }

    /**
     * 小说章节目录，dir 为小说名加小说ID
     */
    public static File getNovelCacheFile(String dir) {
        // Each book gets its own folder, and calling this creates the folder even before any
        // chapter is saved.
        return getFilesDir("novel/txt/" + dir);
    }

    /**
     * 限免小说章节目录
     */
    public static File getNovelCacheFreeFile(String dir) {
        return getFilesDir("novel/free/" + dir);
    }

    public static File getNovelChapterTxt(String dir, String chapterId) {
        return new File(getNovelCacheFile(dir), chapterId + ".txt");
    }

    public static File getNovelChapterFreeTxt(String dir, String chapterId) {
        return new File(getNovelCacheFreeFile(dir), chapterId + ".txt");
    }

    public static File getNovelPreviewChapterTxt(String dir, String chapterId) {
        // Previews live under cache rather than files, so Android may delete them when storage
        // runs low. Paid and free chapter text does not share that fate.
        return new File(getCacheDir("preview/" + dir), chapterId + ".txt");
    }

    public static boolean isHaveNovelChapterTxt(String dir, String chapterId) {
        return getNovelChapterTxt(dir, chapterId).exists();
    }

    public static boolean isHaveNovelFreeChapterTxt(String dir, String chapterId) {
        return getNovelChapterFreeTxt(dir, chapterId).exists();
    }

    public static boolean isHaveNovelPreviewChapterTxt(String dir, String chapterId) {
        return getNovelPreviewChapterTxt(dir, chapterId).exists();
    }

    /**
     * Replaces the file's content with the text, in UTF-8.
     */
    public static void writeTextFile(File file, String text) {
        // The parent folder is made again in case clearFile removed it after the path was taken.
        mkdirs(file.getParentFile());
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the old text is replaced, not
            // appended to.
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The whole file as text; "" when it does not exist.
     */
    public static String readFileData(String path) {
        File file = new File(path);
        // A missing file gives the same "" as a failed read, so callers cannot tell the two apart.
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Chapter text for paging: the lines joined with "\n", whatever line ends the file has.
     */
    public static String readFileContent(String path) {
        StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        try {
            // The file is decoded as UTF-8, matching writeTextFile.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes before every line but the first, so there is no trailing
                // newline: "a\r\nb\n" becomes "a\nb".
                if (content.length() > 0) {
                    content.append("\n");
                }
                content.append(line);
            }
        } catch (IOException e) {
            // A missing file throws FileNotFoundException here, which gives "". A failure partway
            // through returns the lines read so far.
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return content.toString();
    }

    /**
     * Preview text of an unpaid chapter, read like the chapter text.
     */
    public static String readFilePreview(String path) {
        return readFileContent(path);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void clearFile(File file) {
        // listFiles gives null for a plain file, so the loop only runs for directories. The
        // children are deleted first because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                clearFile(child);
            }
        }
        // The result of delete is ignored, so a file that cannot be removed is left in place
        // without notice.
        file.delete();
    }

    /**
     * The text of a file in assets.
     */
    public static String getJson(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All bytes are collected before decoding, so a multibyte UTF-8 character split across two
        // 4096-byte reads is still decoded whole.
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * A failure while closing is printed, not thrown, so it never hides the caller's result or
     * exception.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
