package com.dalrelix.divvee;

/**
 * Holds only the callback interface RolodexActivity implements; nothing creates this task.
 */
public class ImageDownloadToBitmapCacheTask {

    public interface ImageDownloaderToBitmapCacheTaskInterface {
        void imageDownloaderToBitmapCacheTaskCompleted();
    }
}
