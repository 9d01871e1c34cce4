package com.dalrelix.divvee;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Downloads an image sent as Base64 text into the cache under the given position, then tells the
 * delegate on the main thread. A failed download leaves the cache unchanged.
 */
public class Base64ImageDownloadToBitmapCacheTask extends AsyncTask<String, Void, Bitmap> {

    private LruCache<Integer, Bitmap> mCache;
    private int mPosition;
    private String mUrl;
    private Base64ImageDownloadToBitmapCacheTaskInterface mDelegate;

    public interface Base64ImageDownloadToBitmapCacheTaskInterface {
        void base64ImageDownloadToBitmapCacheTaskComplete();
    }

    public Base64ImageDownloadToBitmapCacheTask(LruCache<Integer, Bitmap> cache, int position, String url,
                                                Base64ImageDownloadToBitmapCacheTaskInterface delegate) {
        mCache = cache;
        mPosition = position;
        mUrl = url;
        mDelegate = delegate;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return Base64ImageDownloadTask.download(mUrl);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            mCache.put(mPosition, bitmap);
        }
        mDelegate.base64ImageDownloadToBitmapCacheTaskComplete();
    }
}
