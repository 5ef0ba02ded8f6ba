/*
 * Loads a bitmap for an ImageView from a URL while a ProgressBar stands in, looking in ImageCache
 * first and storing the decoded result there on a miss. The view's tag is captured at construction
 * and compared again when the result arrives. If the tag has changed in the meantime, the view and
 * progress bar are left untouched.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import jp.qualevel.procguide.model.ImageCache;
import jp.qualevel.procguide.util.Logger;

/**
 * <p>
 * タイトル：画像からビットマップをもってきます、ついでにキャッシュします。
 * </p>
 *
 */
public final class GetUserImageTask extends AsyncTask<String, Void, Bitmap> {

	/** コンテキスト **/
	private Context _context;

	/** 画像用タグ **/
	private String _tag;

	/** 画像 **/
	private ImageView _image;

	/** プログレス **/
	private ProgressBar _progress;

	/**
	 * <p>
	 * コンストラクタ
	 * </p>
	 * 
	 * @param context
	 *            コンテキスト
	 * @param image
	 *            ImageView
	 * @param progress
	 *            ProgressBar
	 */
	public GetUserImageTask(Context context, ImageView image, ProgressBar progress) {

		// The image view must already carry a non-null tag, because the constructor turns that tag
		// into a string.
		_context = context;
		_image = image;
		_progress = progress;

		// 画像用のタグ
		_tag = _image.getTag().toString();
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		// 共有化問題対策
		synchronized (_context) {
			
			// This runs while holding the context's lock, so tasks built with the same context
			// object load one after another.
			try {
				
				Bitmap bitmap = ImageCache.getImage(params[0]);

				if (bitmap == null) {
					
					URL url = new URL(params[0]);

					InputStream is = url.openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					
					ImageCache.setImage(params[0], bitmap);
				}

				return bitmap;

			} catch (MalformedURLException e) {
				
				Logger.error("Error: " + e);

			} catch (IOException e) {
				
				Logger.error("Error: " + e);
			}

			// Reached only after a malformed URL or an I/O error. onPostExecute then keeps the
			// current image but still swaps the progress bar for it.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {

		// ImageViewのタグが変わっていない時
		if (_tag.equals(_image.getTag())) {
			
			if (bitmap != null) {
				
				_image.setImageBitmap(bitmap);
			}

			_progress.setVisibility(View.GONE);
			_image.setVisibility(View.VISIBLE);
		}
	}
}
