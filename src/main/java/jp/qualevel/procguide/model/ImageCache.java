/*
 * Keeps decoded bitmaps in one static LruCache shared by the whole process, behind static get and
 * put methods that ignore null URLs and bitmaps.
 */
package jp.qualevel.procguide.model;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide in-memory cache of downloaded images, keyed by URL. The least recently used images
 * are dropped once the cache holds more than an eighth of the heap.
 */
public final class ImageCache {

    /**
     * The limit and sizeOf are both in bytes, e.g. a maximum heap of 256 MB allows 32 MB of
     * bitmaps.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    private ImageCache() {
    }

    /**
     * @return キャッシュ済みの画像、無ければnull
     */
    public static Bitmap getImage(String url) {
        // LruCache throws on a null key, hence this guard and the matching check in setImage.
        if (url == null) {
            return null;
        }
        return CACHE.get(url);
    }

    /**
     * 画像をキャッシュする。URLか画像がnullの時は何もしない。
     */
    public static void setImage(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            CACHE.put(url, bitmap);
        }
    }
}
