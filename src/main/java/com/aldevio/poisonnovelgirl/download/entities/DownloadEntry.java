/*
 * Serializable value for one download, carrying its url, chapter id and a status that starts idle
 * and always holds one of the DownloadStatus values.
 */
package com.aldevio.poisonnovelgirl.download.entities;

import java.io.Serializable;

/**
 * One file to download: a chapter's content url and its chapter id. Entries are equal when their
 * ids are equal, so a status update can be matched with the queued entry.
 */
public class DownloadEntry implements Serializable {

    public enum DownloadStatus {idle, waiting, downloading, completed, cancelled, error}

    public String id;
    public String url;
    public DownloadStatus status = DownloadStatus.idle;

    public DownloadEntry(String url, String id) {
        this.url = url;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadEntry)) return false;
        return id.equals(((DownloadEntry) o).id);
    }

    @Override
    public int hashCode() {
        // Hashing only the id keeps hash sets and maps consistent with equals.
        return id.hashCode();
    }
}
