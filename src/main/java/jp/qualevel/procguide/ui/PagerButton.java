/*
 * A button that draws one of two arrow icons as its background and recolors that icon for the
 * normal, pressed and disabled states. The constructor reads an isNext flag from the layout
 * attributes and uses it to pick the down or up icon. The helper then renders three tinted bitmaps
 * from that icon. It registers them in a StateListDrawable, so the view swaps the background
 * itself as its pressed and enabled states change.
 */
package jp.qualevel.procguide.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import jp.qualevel.procguide.jsap2015s.R;

public class PagerButton extends Button {

	//
	// Pager Button
	//
	@SuppressLint("NewApi")
	public PagerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.jp_qualevel_procguide_jsap2015s);
		// isNext defaults to false when the attribute is absent, so a button without it gets the
		// up icon.
		boolean isNext = arr.getBoolean(R.styleable.jp_qualevel_procguide_jsap2015s_isNext, false);
		int drawable = isNext ? R.drawable.icon_down : R.drawable.icon_up;
		// setBackground exists only from API level 16 (Jelly Bean), so older releases fall back to
		// setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.setBackground(getPreviousNextButtonBackground(drawable));
		} else {
			this.setBackgroundDrawable(getPreviousNextButtonBackground(drawable));
		}
		// Releases the typed array once the flag has been read; nothing below uses it.
		arr.recycle();
	}

	//
	// Pager Button Rich effect ...
	//
	@SuppressWarnings("deprecation")
	private StateListDrawable getPreviousNextButtonBackground(int intPreviousNextImage) {
		// ボタンの状態に応じた背景を用意
		StateListDrawable mBackgroundSelector = new StateListDrawable();

		// ボタンの状態毎のStyleで使用するBitmapを作成
		// 共通して使用するPaintを作成
		Paint mPaint = new Paint();

		//=======================
		// Normal
		//=======================
		// ColorFilterを作成
		PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_IN);
		// SRC_IN keeps each icon pixel's alpha but replaces its color, so the icon's shape is
		// painted in base_color.
		mPaint.setColorFilter(mColorFilter);

		Bitmap mBitmapSrc = BitmapFactory.decodeResource(getResources(), intPreviousNextImage);
		// Decoded resource bitmaps are immutable, and a Canvas needs a mutable bitmap, so this
		// writable ARGB_8888 copy of the same size is what gets drawn on.
		Bitmap mBitmap = mBitmapSrc.copy(Bitmap.Config.ARGB_8888, true);
		// Bitmapに描画時に使用するCanvasを作成
		Canvas mCanvas = new Canvas(mBitmap);
		// Filling the copy with white overwrites its pixels, leaving a white background for the
		// filtered icon drawn next.
		mCanvas.drawColor(getResources().getColor(android.R.color.white));
		// ColorFilterを適用してBitmapを描画
		mCanvas.drawBitmap(mBitmapSrc, 0, 0, mPaint);
		// The source can go once drawn, since the copy holds its own pixels.
		mBitmapSrc.recycle();

		// Bitmapを使用するDrawableを作成
		BitmapDrawable mDrawableNormal = new BitmapDrawable(getResources(), mBitmap);

		//=======================
		// Pressed
		//=======================
		// colorFilterを作成
		mColorFilter = 	new PorterDuffColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);

		// Replacing the filter on the shared Paint leaves the normal bitmap alone, because it has
		// already been rendered.
		mPaint.setColorFilter(mColorFilter);

		// 状態に応じた色のBitmap作成
		mBitmapSrc = BitmapFactory.decodeResource(getResources(), intPreviousNextImage);
		mBitmap = mBitmapSrc.copy(Bitmap.Config.ARGB_8888, true);
		// Bitmapに描画時に使用するCanvasを作成
		mCanvas = new Canvas(mBitmap);
		// Pressed inverts the normal colors: a base_color background with a white icon.
		mCanvas.drawColor(getResources().getColor(R.color.base_color));
		// ColorFilterを適用してBitmapを描画
		mCanvas.drawBitmap(mBitmapSrc, 0, 0, mPaint);
		mBitmapSrc.recycle();
		// 作成したBitmapを使用するDrawableを作成
		BitmapDrawable mDrawablePressed = new BitmapDrawable(getResources(), mBitmap);

		//=======================
		// Disabled
		//=======================
		mColorFilter = 	new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

		// Disabled draws a gray icon on white.
		mPaint.setColorFilter(mColorFilter);

		// 状態に応じた色のBitmap作成
		mBitmapSrc = BitmapFactory.decodeResource(getResources(), intPreviousNextImage);
		mBitmap = mBitmapSrc.copy(Bitmap.Config.ARGB_8888, true);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(getResources().getColor(android.R.color.white));
		// 変更した色(ColorFilter)を適用してBitmapを描画
		mCanvas.drawBitmap(mBitmapSrc, 0, 0, mPaint);
		mBitmapSrc.recycle();
		// 作成したBitmapを使用するDrawableを作成
		BitmapDrawable mDrawableDisabled = new BitmapDrawable(getResources(), mBitmap);

		// 各状態毎のDrawableを登録
		mBackgroundSelector.addState(new int[] {- android.R.attr.state_pressed, android.R.attr.state_enabled }, mDrawableNormal);
		// StateListDrawable uses the first entry whose states all match, and a minus sign means
		// the state must be absent. An enabled button being pressed fails the first entry and
		// matches this one, while a disabled button matches only the third.
		mBackgroundSelector.addState(new int[] {  android.R.attr.state_pressed, android.R.attr.state_enabled }, mDrawablePressed);
		mBackgroundSelector.addState(new int[] {  - android.R.attr.state_enabled }, mDrawableDisabled);

		// 背景用のDrawableを返す
		return mBackgroundSelector;
	}

}
