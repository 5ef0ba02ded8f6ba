/*
 * Copies streams to files, decodes down-sampled bitmaps and extracts a zip archive inside the
 * app's files folder. Extraction reuses the stream-to-file copy for each entry and closes every
 * entry stream and then the archive.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ファイル操作クラス
 */
public final class FileUtils {
    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    /**
     * Copies the stream into file, overwriting it. The input stream is left open for the caller.
     */
    public static void createFileWithInputStream(InputStream is, File file) throws IOException {
        OutputStream os = null;
        try {
            // FileOutputStream truncates an existing file, so a shorter new content never leaves
            // old bytes at the end.
            os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
        } finally {
            StreamUtils.close(os);
        }
    }

    /**
     * Decodes the image file sampled down by a power of two to about reqWidth x reqHeight (never
     * smaller). Returns null when the file cannot be decoded.
     */
    public static Bitmap loadBitmap(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        int sampleSize = 1;
        // With a positive request, this doubles while both halved sides still reach it. For
        // 4000x3000 and a request of 1000x750, the size goes 1, 2, 4 and stops, because 500 is
        // below 1000, so about 1000x750 is decoded.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Extracts the zip file zipFileName in getFilesDir() into getFilesDir(). A corrupt archive, or
     * an entry whose name leads outside that folder (such as "../x"), throws IOException.
     */
    public static void unzipDataFile(String zipFileName, Context context) throws IOException {
        File dir = context.getFilesDir();
        // The trailing separator stops a sibling folder whose name merely starts with the same
        // text from passing the prefix test.
        String dirPath = dir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(new File(dir, zipFileName));
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // Checked before anything is written for this entry; entries extracted earlier
                // stay on disk when this throws.
                if (!out.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("不正なエントリ名: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An entry may arrive without a folder entry before it, so its parent folders are
                // made first.
                out.getParentFile().mkdirs();
                InputStream is = zipFile.getInputStream(entry);
                try {
                    createFileWithInputStream(is, out);
                } finally {
                    StreamUtils.close(is);
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
