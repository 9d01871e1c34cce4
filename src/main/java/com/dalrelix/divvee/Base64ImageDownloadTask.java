package com.dalrelix.divvee;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image sent as Base64 text and hands the Bitmap, or null on any failure, to the
 * delegate on the main thread.
 */
public class Base64ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

    private String mUrl;
    private Base64ImageDownloadTaskInterface mDelegate;

    public interface Base64ImageDownloadTaskInterface {
        void base64ImageDownloadTaskCompleted(Bitmap bitmap);
    }

    public Base64ImageDownloadTask(String url, Base64ImageDownloadTaskInterface delegate) {
        mUrl = url;
        mDelegate = delegate;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return download(mUrl);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        mDelegate.base64ImageDownloadTaskCompleted(bitmap);
    }

    /**
     * GETs the url, decodes the whole body as Base64 and then as an image. Returns null on any
     * failure.
     */
    static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            } finally {
                reader.close();
            }
            byte[] bytes = Base64.decode(body.toString(), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
