/*
 * Callback base for download progress: a subclass implements notifyUpdate, which receives the
 * DownloadEntry whose status changed.
 */
package com.aldevio.poisonnovelgirl.download.notify;

import com.aldevio.poisonnovelgirl.download.entities.DownloadEntry;

/**
 * Watches the download queue; registered with DownloadManager.addObserver and told on the main
 * thread each time an entry reaches a status.
 */
public abstract class DataWatcher {

    public abstract void notifyUpdate(DownloadEntry entry);
}
