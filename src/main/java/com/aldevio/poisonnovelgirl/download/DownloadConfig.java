/*
 * Keeps one process-wide download directory, created lazily under a lock; it is null until
 * setDownloadDir is called.
 */
package com.aldevio.poisonnovelgirl.download;

import java.io.File;

/**
 * 下载设置：章节文件保存的目录（FileUtils.getNovelCacheFile(小说名+小说id)）
 */
public class DownloadConfig {
    private static DownloadConfig config;
    private File downloadDir;

    private DownloadConfig() {
    }

    public static synchronized DownloadConfig getConfig() {
        if (config == null) {
            config = new DownloadConfig();
        }
        return config;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    /**
     * A change affects only entries queued afterwards, since DownloadManager records the directory
     * name at queue time.
     */
    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }
}
