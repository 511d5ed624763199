/*
 * Downloads one image for an ImagePool away from the main thread. doInBackground opens the first
 * argument as a URL, decodes the stream into a Bitmap and records any exception. onPostExecute
 * then either logs the failure or stores the bitmap in the pool under the same URL.
 */
package com.branovex.sdk.subtitles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.branovex.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

    private ImagePool imagePool = null;
    private String url;
    private Exception exception;

    ImageDownloadTask(ImagePool imagePool) {
        this.imagePool = imagePool;
    }

    protected Bitmap doInBackground(String... args) {
        try {
            // The URL is kept in a field because onPostExecute needs it for the pool key and the
            // logs.
            url = args[0];
            return loadImageFromUri(args[0]);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    protected void onPostExecute(Bitmap image) {
        if (exception != null) {
            Log.e("ImageDownloadTask", "Unable to load subtitle image from '" + url + "': " + exception.getMessage(), exception);
        } else {
            if (image != null) {
                imagePool.addImage(url, new ImageEntry(image));
            } else {
                Log.e("ImageDownloadTask", "Unable to add subtitle image to pool: " + url);
            }
        }
    }

    private Bitmap loadImageFromUri(String uri) throws IOException {
        URLConnection connection = new URL(uri).openConnection();
        InputStream in = null;
        try {
            in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and onPostExecute logs that
            // null as the "unable to add" case.
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
