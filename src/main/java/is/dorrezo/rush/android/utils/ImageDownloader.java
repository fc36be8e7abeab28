package is.dorrezo.rush.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads images off the main thread into image views, showing a spinner meanwhile.
 */
public class ImageDownloader {

    private static final String TAG = "ImageDownloader";

    private Context mContext;

    /**
     * Must be called before a download finishes with a bitmap, since onPostExecute takes the
     * resources from mContext.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Shows the image at <i>url</i> in <i>imageView</i> once it is downloaded, and then hides
     * <i>progressBar</i>. A recycled view shows only the image of the last url asked for it.
     */
    public void download(String url, ImageView imageView, ProgressBar progressBar) {
        // Tagging the view with this url makes older tasks still running for it drop their
        // results.
        imageView.setTag(url);
        // Clears the last image so a recycled row shows none while loading.
        imageView.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        new BitmapDownloaderTask(url, imageView, progressBar).execute();
    }

    private class BitmapDownloaderTask extends AsyncTask<Void, Void, Bitmap> {

        private final String mUrl;
        private final ImageView mImageView;
        private final ProgressBar mProgressBar;

        BitmapDownloaderTask(String url, ImageView imageView, ProgressBar progressBar) {
            mUrl = url;
            mImageView = imageView;
            mProgressBar = progressBar;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                InputStream in = new URL(mUrl).openStream();
                try {
                    // decodeStream gives null for data it cannot decode; like a failed download,
                    // that leaves the view empty.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Download of " + mUrl + " failed: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The tag is the url object of the newest download for this view.
            if (mImageView.getTag() != mUrl) {
                // A stale task leaves the spinner alone; the newest task for the view hides it.
                return;
            }
            if (bitmap != null) {
                mImageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
            }
            // Hidden even when the download failed.
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
