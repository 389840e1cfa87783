package com.branorex.biharnews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches row images off the main thread. Rows are recycled, so the view remembers the last URL it
 * was bound to and an image that arrives for an older URL is dropped.
 */
public class ImageDownloader {

    public void download(String url, ImageView imageView) {
        imageView.setTag(url);
        imageView.setImageDrawable(null);
        new BitmapDownloaderTask(imageView).execute(url);
    }

    private static class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView imageView;
        private String url;

        BitmapDownloaderTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            url = urls[0];
            try {
                InputStream inputStream = new URL(url).openConnection().getInputStream();
                try {
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e("image", "Error", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
