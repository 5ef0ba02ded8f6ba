/*
 * Holds one helper that closes any Closeable without throwing, for the finally blocks in the file
 * and HTTP code.
 */
package jp.qualevel.procguide.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * ストリーム操作クラス
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Closes the stream when it is not null. Called from finally blocks, so an IOException is
     * only logged and never thrown.
     */
    public static void close(Closeable closeable) {
        // A null arrives when the stream was never opened, for example when FileOutputStream
        // itself failed.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.error("StreamUtils#close, error=" + e.getMessage());
        }
    }
}
