/*
 * Opens a PDF from a URL, using either a local PDF app fed from a downloaded copy or the Google
 * Docs web viewer. The constructor fixes a cache file named by the URL's hashCode under the app's
 * pdf directory, and builds a view intent for that file shared through FileProvider. showPdf picks
 * a path based on whether any app handles that intent and whether the network is up. The nested
 * AsyncTask downloads into a temporary file, renames it onto the cache file and starts the same
 * intent. Download errors are kept in a field rather than thrown.
 */
package jp.qualevel.procguide.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * <p>
 * タイトル：ShowPdfTask
 * </p>
 * <p>
 * 機能概要：PDF表示クラス
 * </p>
 * 
 */
public class ShowPdfTask {

	/** FileProviderのauthority **/
	private static final String AUTHORITY = "jp.qualevel.procguide.jsap2015s.FileProvider";
	
	/** 最初のアラートが出るかどうか **/
	private static boolean _isFirst = true;
	
	/** 更新間隔 **/
	private final int UPDATE_INTERVAL = 0;
	
	/** _pdfIntent **/
	private Intent _pdfIntent;
	/** _outputFile **/
	private File _outputFile;
	/** pdfのURL **/
	private String _url;
	/** _context **/
	private Context _context;
	
	/**
	 * <p>
	 * 機能概要：コンストラクタ
	 * </p>
	 * 
	 * @param argContext
	 * @param argUrl
	 */
	public ShowPdfTask(Context argContext, String argUrl) {
		
		_context = argContext;
		_url  = argUrl;
		
		// PDF Intent
		File dirPdf = new File(_context.getFilesDir(), "pdf");
		// The name is the decimal hashCode of the raw URL, possibly with a leading minus sign. So
		// the same URL always maps to the same file, and showPdf can check whether a copy is
		// already on disk.
		_outputFile = new File(dirPdf, String.valueOf(argUrl.hashCode()));

		Uri path = FileProvider.getUriForFile(_context, AUTHORITY, _outputFile);
		_pdfIntent = new Intent(Intent.ACTION_VIEW);
		_pdfIntent.setDataAndType(path, "application/pdf");
		// The viewer app gets read access to the content URI only through this flag.
		_pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/**
	 * <p>
	 * 機能概要：PDFを表示する
	 * </p>
	 */
	public void showPdf() {
		
		// The encoded form is used for downloading and for the web viewer, while the cache file is
		// keyed on the unencoded URL.
		String url = StringUtils.encodeWholeUrl(_url);

		// アプリがあった場合
		if (isIntentAvailable(_context, _pdfIntent)) {
			
			// ネットワークが無く、ファイルが無い場合
			if (!DeviceUtils.isNetWorkConnected(_context) && !_outputFile.exists()) {

				Toast.makeText(_context, R.string.msg_not_connected, Toast.LENGTH_LONG).show();
				
			} else if (DeviceUtils.isNetWorkConnected(_context) && ((Calendar.getInstance().getTimeInMillis() - _outputFile.lastModified()) > 0 
					|| !_outputFile.exists())) {
				
				// ネットワークが有り、ファイルが無い場合か、後発ファイルがある場合
				new AsyncPDFFileDownloadTask(_context, _outputFile, url, _pdfIntent).execute();
				
			} else {
				
				// Reached, among other cases, when offline with a copy already on disk, which is
				// then opened without downloading.
				_context.startActivity(_pdfIntent);
			}

		// アプリがなく、ネットワークもない場合
		} else if (!DeviceUtils.isNetWorkConnected(_context)) {
			
			Toast.makeText(_context, R.string.msg_not_connected, Toast.LENGTH_LONG).show();

		// アプリがなく、ネットワーク接続がある場合
		} else {
			
			// No local app handles PDFs, so the document goes to the Google Docs viewer, with the
			// encoded URL appended as its url parameter.
			String gdocurl = "https://docs.google.com/gview?embedded=true&url=";
			gdocurl += url;
			final Intent viewerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gdocurl));
			
			// _isFirst is static, so the explaining dialog appears only on the first such call in
			// the process, across all instances. On that call the viewer starts only if OK is
			// pressed.
			if (_isFirst) {
				
				new AlertDialog.Builder(_context)
						.setMessage(R.string.msg_show_pdf_with_google_doc)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								_context.startActivity(viewerIntent);
							}
						}).show();
				
				_isFirst = false;
				
			} else {
				
				_context.startActivity(viewerIntent);
			}
		}
	}

	/**
	 * <p>
	 * 機能概要：PDFを開けるアプリの有無を確認
	 * </p>
	 * @param ctx
	 * @param intent
	 * @return
	 */
	private static boolean isIntentAvailable(Context ctx, Intent intent) {
		
		final PackageManager packageManager = ctx.getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		
		return list.size() > 0;
	}

	/**
	 * <p>
	 * タイトル：AsyncPDFFileDownloadTask
	 * </p>
	 * <p>
	 * 機能概要：PDFファイルダウンロードタスク
	 * </p>
	 * 
	 */
	public static class AsyncPDFFileDownloadTask extends AsyncTask<String, Void, Boolean> implements DialogInterface.OnCancelListener {
		
		/** TAG **/
		private final String TAG = "AsyncFileDownload";
		/** 読み込み時のタイムアウト[msec] **/
		private final int TIMEOUT_READ = 5000;
		/** 接続時のタイムアウト[msec] **/
		private final int TIMEOUT_CONNECT = 1000 * 30;
		/** データのバイト **/
		private final int BUFFER_SIZE = 1024;
		/** urlString **/
		private String urlString;
		/** _outputFile **/
		private File _outputFile;
		/** _pdfIntent **/
		private Intent _pdfIntent;
		/** url **/
		private URL url;
		/** urlConnection **/
		private URLConnection urlConnection;
		/** inputStream **/
		private InputStream inputStream;
		/** bufferedInputStream **/
		private BufferedInputStream bufferedInputStream;
		/** fileOutputStream **/
		private FileOutputStream fileOutputStream;
		/** _progressDialog **/
		private ProgressDialog _progressDialog;
		/** 総バイト数 **/
		private int totalByte = 0;
		/** 現在のバイト数  **/
		private int currentByte = 0;
		/** _context **/
		public Context _context;
		/** 例外 **/
		private Exception _exception;
		/** 一時ファイル **/
		private File _tempFile = null;
		/** バッファ **/
		private byte[] buffer = new byte[BUFFER_SIZE];
		
		/**
		 * The URL passed here is what gets downloaded; any strings given to execute() are ignored.
		 */
		public AsyncPDFFileDownloadTask(Context argContext, File argOutputFile, String argUrl, Intent argIntent) {

			this._pdfIntent = argIntent;
			this._outputFile = argOutputFile;
			this._context = argContext;
			this.urlString = argUrl;
		}

		@Override
		protected Boolean doInBackground(String...params) {
			
			// 例外をnullに
			_exception = null;

			// テンポラリファイルを作成する.
			try {
			
				// Downloading into a fresh temporary file in the cache dir means a failed or
				// cancelled download never touches the existing cached copy.
				_tempFile = File.createTempFile("downloadingTempFile", null, _context.getCacheDir());
				
			} catch (IOException e) {
				e.printStackTrace();
				_exception = e;
				// onPostExecute does not read the Boolean result; failure is carried by
				// _exception. TRUE is returned for these early failures and FALSE otherwise.
				return Boolean.TRUE;
			}

			try {
				connect();
				
			} catch (FileNotFoundException e) {
				Log.d(TAG, "FileNotFoundError:" + e.toString());
				
				_exception = e;
				// A 404 response surfaces from connect as FileNotFoundException and later shows
				// the cannot-download message.
				return Boolean.TRUE;
				
			} catch (IOException e) {
				Log.d(TAG, "ConnectError:" + e.toString());
				
				_exception = e;
				return Boolean.TRUE;
			}

			// If the dialog was cancelled while connecting, the streams are closed here, and
			// onCancelled, not onPostExecute, finishes the task.
			if (isCancelled()) {
				try {
					close();
				} catch (IOException e) {
					Log.d(TAG, "CloseError:" + e.toString());
				}
				return Boolean.FALSE;
			}

			if (bufferedInputStream != null) {
				int len = 0;
				
				try {
					
					// Copies in 1024-byte chunks and keeps a running byte count for
					// getLoadedBytePercent. It checks for cancellation after each chunk, so a
					// cancelled dialog stops the copy early.
					while ((len = bufferedInputStream.read(buffer)) != -1) { 

						fileOutputStream.write(buffer, 0, len);
						currentByte += len;
						
						if (isCancelled()) break;
					}

				} catch (IOException e) {
					// Recorded so onPostExecute drops the partial file; the streams are closed below.
					Log.d(TAG, e.toString());
					_exception = e;
				}
			} else {
				
				Log.d(TAG, "bufferedInputStream == null");
			}

			try {
				close();
				
			} catch (IOException e) {
				Log.d(TAG, "CloseError:" + e.toString());
			}

			return Boolean.FALSE;
		}

		@Override
		protected void onPreExecute() {
            // The dialog is cancelable, so the back key triggers onCancel and thus cancel(true),
            // which interrupts the download thread.
            _progressDialog = new ProgressDialog(_context);
            _progressDialog.setMessage(_context.getResources().getText(R.string.label_download));
            _progressDialog.setIndeterminate(true);
            _progressDialog.setCancelable(true);
            _progressDialog.setOnCancelListener(this);
            _progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			_progressDialog.dismiss();
			_progressDialog = null;

			// エラーがあった
			if (_exception != null) {
				
				// The partial temporary file is removed first. FileNotFoundException is tested
				// before IOException because it is also an IOException.
				if (_tempFile != null) {
					_tempFile.delete();
				}
				if (_exception instanceof FileNotFoundException) {
					
					Toast.makeText(_context, R.string.msg_cannot_download_file, Toast.LENGTH_LONG).show();
					
				} else if (_exception instanceof IOException) {
					
					Toast.makeText(_context, R.string.msg_fail_connect, Toast.LENGTH_LONG).show();
					
				} else {
					
					Toast.makeText(_context, R.string.msg_cannot_download_file, Toast.LENGTH_LONG).show();
				}
				
			} else if (!_tempFile.exists()) {
				
				// Shown when no error was recorded but the temporary file is gone.
				Toast.makeText(_context, R.string.msg_file_not_found, Toast.LENGTH_LONG).show();
				
			} else {
				
				// The pdf directory may not exist yet on a first download, so it is created before
				// the temporary file is moved onto the cache file.
				_outputFile.getParentFile().mkdirs();
				_tempFile.renameTo(_outputFile);
				_context.startActivity(_pdfIntent);
			}
		}

		@Override
		protected void onProgressUpdate(Void...param) {
		}

		/**
		 * <p>
		 * 機能概要：接続処理
		 * </p>
		 * 
		 * @throws FileNotFoundException
		 * @throws IOException
		 */
		private void connect() throws FileNotFoundException, IOException {
			
			this.url = new URL(urlString);
			this.urlConnection = url.openConnection();
			
			urlConnection.setReadTimeout(TIMEOUT_READ);
			urlConnection.setConnectTimeout(TIMEOUT_CONNECT);
			
			if (((HttpURLConnection)urlConnection).getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				
				throw new FileNotFoundException();
			}
			
			this.inputStream = urlConnection.getInputStream();
			this.bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
			this.fileOutputStream = new FileOutputStream(_tempFile);
			
			totalByte = urlConnection.getContentLength();
			currentByte = 0;
		}

		/**
		 * <p>
		 * 機能概要：閉じる
		 * </p>
		 * 
		 * @throws IOException
		 */
		private void close() throws IOException {
			this.fileOutputStream.flush();
			this.fileOutputStream.close();
			this.bufferedInputStream.close();
		}

		/**
		 * <p>
		 * 機能概要：バイトパーセント
		 * </p>
		 * 
		 * @return
		 */
		public int getLoadedBytePercent() {
			// Returns the integer percentage of bytes copied, or 0 when the length is unknown (-1)
			// or zero. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
			return this.totalByte <= 0 ? 0 : (int)Math.floor((this.currentByte * 100 / this.totalByte));
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
	
			// After a cancel, this runs on the main thread instead of onPostExecute, so it must
			// itself drop the partial temporary file and the dialog.
			if (_tempFile.exists()) {
				_tempFile.delete();
			}
			
			_progressDialog.dismiss();
			_progressDialog = null;
		}

		/**
		 * <p>
		 * 機能概要：キャンセル
		 * </p>
		 * 
		 * @param argDialog
		 */
		@Override
		public void onCancel(DialogInterface argDialog) {
			
			cancel(true);
		}
		
		/**
		 * <p>
		 * 機能概要：発生した例外を取得
		 * </p>
		 * @return 発生した例外、無い場合はnull
		 */
		public Exception getException() {
			
			return _exception;
		}
	}
}
