/*
 * Keeps at most one request in flight. current is the entry being fetched and currentHandle its
 * request, queue holds the waiting entries, and dirs holds the directory name each entry was
 * queued with. addAll and cancelAll feed the queue and call next when nothing is in flight. Each
 * answer goes through finish, which clears current, reports the entry and starts the next one.
 */
package com.aldevio.poisonnovelgirl.download;

import android.content.Context;

import com.aldevio.poisonnovelgirl.download.entities.DownloadEntry;
import com.aldevio.poisonnovelgirl.download.notify.DataWatcher;
import com.aldevio.poisonnovelgirl.download.utilities.Trace;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 章节批量下载队列<br>
 * Entries are fetched one after another through HttpUtils. An entry whose answer has errorCode
 * "0" gets its "data" text written to its chapter file in the DownloadConfig directory set when it
 * was queued (the file FileUtils.getNovelChapterTxt(dir, entry.id) reads; another book's download
 * page may set another directory while the queue runs) and ends completed; any other answer or a
 * failed request ends it with error, and the queue goes on with the next. Watchers hear each entry
 * once, when it ends: completed, error, or cancelled by cancelAll. Must be used on the main thread;
 * the answers arrive there too.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final ArrayList<DataWatcher> watchers = new ArrayList<>();
    private final LinkedList<DownloadEntry> queue = new LinkedList<>();
    // 每个条目加入队列时的下载目录名
    private final HashMap<DownloadEntry, String> dirs = new HashMap<>();
    /**
     * Null means nothing is in flight. Callbacks compare their entry with it so answers to
     * cancelled requests are ignored.
     */
    private DownloadEntry current;
    private RequestHandle currentHandle;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addObserver(DataWatcher watcher) {
        // A watcher added twice is told only once.
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void removeObserver(DataWatcher watcher) {
        watchers.remove(watcher);
    }

    /**
     * Queues the entries not queued yet, in order. The list itself is not kept.
     */
    public void addAll(ArrayList<DownloadEntry> entries) {
        for (DownloadEntry entry : entries) {
            // Entries are matched with equals, so one already queued or in flight is skipped and
            // keeps its first directory.
            if (!entry.equals(current) && !queue.contains(entry)) {
                entry.status = DownloadEntry.DownloadStatus.waiting;
                queue.add(entry);
                // DownloadConfig's directory must be set beforehand, since its name is read here.
                dirs.put(entry, DownloadConfig.getConfig().getDownloadDir().getName());
            }
        }
        // Starts only when idle, so adding to a running queue never starts a second request.
        if (current == null) {
            next();
        }
    }

    /**
     * Cancels those of the entries that are queued or being fetched; each is reported cancelled.
     * The list is copied first, since a watcher may change it.
     */
    public void cancelAll(ArrayList<DownloadEntry> entries) {
        for (DownloadEntry entry : new ArrayList<>(entries)) {
            if (entry.equals(current)) {
                // Late callbacks of the cancelled request find current changed and return, so they
                // neither write a file nor report the entry twice.
                currentHandle.cancel(true);
                current = null;
            } else if (!queue.remove(entry)) {
                continue;
            }
            dirs.remove(entry);
            entry.status = DownloadEntry.DownloadStatus.cancelled;
            notifyWatchers(entry);
        }
        if (current == null) {
            next();
        }
    }

    private void next() {
        // On an empty queue poll returns null and current stays null, so the next addAll starts
        // the queue again.
        current = queue.poll();
        if (current == null) {
            return;
        }
        final DownloadEntry entry = current;
        entry.status = DownloadEntry.DownloadStatus.downloading;
        Trace.d("download " + entry.url);
        currentHandle = HttpUtils.getHttpClient().get(entry.url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The entry is captured by the callback, so an answer to a request that was
                // cancelled or replaced is dropped here.
                if (entry != current) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject(responseString);
                    if ("0".equals(ResultDataUtils.getErrorCode(response))) {
                        // getString throws when data is missing, and the entry then ends with
                        // error.
                        String content = response.getString("data");
                        // Uses the directory recorded when the entry was queued, not the one
                        // DownloadConfig holds now.
                        FileUtils.writeTextFile(FileUtils.getNovelChapterTxt(dirs.get(entry), entry.id), content);
                        finish(entry, DownloadEntry.DownloadStatus.completed);
                        return;
                    }
                    Trace.e("download " + entry.id + ": " + responseString);
                } catch (JSONException e) {
                    Trace.e("download " + entry.id + ": " + e);
                }
                finish(entry, DownloadEntry.DownloadStatus.error);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (entry != current) {
                    return;
                }
                Trace.e("download " + entry.id + ": " + throwable);
                finish(entry, DownloadEntry.DownloadStatus.error);
            }
        });
    }

    private void finish(DownloadEntry entry, DownloadEntry.DownloadStatus status) {
        dirs.remove(entry);
        entry.status = status;
        current = null;
        notifyWatchers(entry);
        // A watcher may call addAll while being notified, and addAll starts the next entry when
        // current is null. This check keeps a second request from starting.
        if (current == null) {
            next();
        }
    }

    private void notifyWatchers(DownloadEntry entry) {
        // The list is copied so that watchers can remove themselves while being notified.
        for (DataWatcher watcher : new ArrayList<>(watchers)) {
            watcher.notifyUpdate(entry);
        }
    }
}
