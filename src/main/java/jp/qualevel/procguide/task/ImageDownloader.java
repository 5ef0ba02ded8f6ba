/*
 * Puts an image into an ImageView, taking it from ImageCache when present and otherwise starting a
 * DownloadTask. The view's tag links it to its pending task: download skips or cancels the earlier
 * task, and a finished task paints the view only if the tag still points to it. Call it on the UI
 * thread, because AsyncTask.execute requires that.
 */
package jp.qualevel.procguide.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import jp.qualevel.procguide.model.ImageCache;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

/**
 * Loads images for list rows off the UI thread, through ImageCache. Each ImageView carries its
 * current download as its tag, so a row reused for another image drops the late result of the
 * earlier one.
 */
public final class ImageDownloader {

    /**
     * 画像をダウンロードしてImageViewに表示する
     *
     * @param url       画像URL
     * @param imageView 表示先
     */
    public void download(String url, ImageView imageView) {
        Object tag = imageView.getTag();
        if (tag instanceof DownloadTask) {
            DownloadTask previous = (DownloadTask) tag;
            // url must not be null whenever a task is tagged on the view, since equals is called
            // on it.
            if (url.equals(previous._url)) {
                // 同じ画像をダウンロード中
                return;
            }
            // cancel(true) may interrupt the old download, and a cancelled AsyncTask never reaches
            // onPostExecute.
            previous.cancel(true);
        }

        Bitmap bitmap = ImageCache.getImage(url);
        if (bitmap != null) {
            // Clearing the tag means no older task can match in its onPostExecute.
            imageView.setTag(null);
            imageView.setImageBitmap(bitmap);
            return;
        }

        DownloadTask task = new DownloadTask(url, imageView);
        imageView.setTag(task);
        // 前の行の画像を残さない
        imageView.setImageDrawable(null);
        task.execute();
    }

    private static final class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String _url;
        private final WeakReference<ImageView> _imageViewRef;

        DownloadTask(String url, ImageView imageView) {
            _url = url;
            // The weak reference lets the view of a discarded row be collected while the download
            // is still running.
            _imageViewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            InputStream is = null;
            try {
                is = new URL(_url).openStream();
                // decodeStream returns null for data it cannot decode, and setImage then stores
                // nothing.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                ImageCache.setImage(_url, bitmap);
                return bitmap;
            } catch (IOException e) {
                Logger.error("ImageDownloader#download, error=" + e.getMessage());
            } finally {
                StreamUtils.close(is);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = _imageViewRef.get();
            // 行が別の画像に再利用されていれば表示しない
            if (imageView == null || imageView.getTag() != this) {
                return;
            }
            // Clearing the tag on completion keeps a later request for the same URL from being
            // skipped as if it were still loading.
            imageView.setTag(null);
            // On failure the view keeps the empty drawable set before the download started.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
