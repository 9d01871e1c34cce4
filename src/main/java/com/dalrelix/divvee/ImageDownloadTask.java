package com.dalrelix.divvee;

import android.graphics.Bitmap;

/**
 * Holds only the callback interface RolodexActivity implements; nothing creates this task.
 */
public class ImageDownloadTask {

    public interface ImageDownloadTaskInterface {
        void imageDownloaderTaskCompleted(Bitmap bitmap);
    }
}
