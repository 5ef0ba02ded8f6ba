/*
 * Downloads one URL per call with a blocking GET on a new Apache client that has connect and read
 * timeouts, and streams a 200 response body into a file through FileUtils. Any other status, or a
 * 200 with no body, ends in an IOException. The client's connection manager is shut down on every
 * path, so no connection outlives the call.
 */
package jp.qualevel.procguide.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * HTTP通信クラス (Apache HttpClient)
 */
@SuppressWarnings("deprecation")
public final class CustomHttpClient {
    /** 接続タイムアウト(ミリ秒) */
    private static final int TIMEOUT_CONNECT = 30000;
    /** 読み込みタイムアウト(ミリ秒) */
    private static final int TIMEOUT_READ = 60000;

    private CustomHttpClient() {
    }

    /**
     * Downloads url with a blocking GET into dirPath/fileName, overwriting it. A status other
     * than 200 throws IOException.
     */
    public static void downloadFile(String url, String fileName, String dirPath)
            throws IOException, URISyntaxException {
        // A new client is built for each download, so nothing is pooled or shared between calls.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_READ);
        try {
            Logger.debug("download: " + url);
            // A malformed url fails here with URISyntaxException before anything is sent; a
            // connect or read timeout surfaces from execute as an IOException.
            HttpResponse response = client.execute(new HttpGet(new URI(url)));
            HttpEntity entity = response.getEntity();
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                // The error body is read to its end before throwing, which releases the
                // connection.
                EntityUtils.consume(entity);
                throw new IOException("ダウンロードに失敗 status=" + status + " url=" + url);
            }
            if (entity == null) {
                throw new IOException("ダウンロードに失敗 (レスポンスなし) url=" + url);
            }
            InputStream is = entity.getContent();
            try {
                FileUtils.createFileWithInputStream(is, new File(dirPath, fileName));
            } finally {
                // The stream is closed here because the file helper leaves its input stream open.
                StreamUtils.close(is);
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
