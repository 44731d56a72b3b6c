/*
 * Draws a text label on a rounded dark-blue box with a small dot beneath it, for use as a map
 * marker. setText stores the text, and measureContent builds a StaticLayout from it and records
 * the layout's size as the intrinsic size. draw then paints the box and dot around the current
 * bounds and renders that layout inside them. setText has to run before the first draw, because
 * the layout only exists after measuring.
 */
package com.norsalin.app.lite.mapping;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.norsalin.app.lite.R;

public class TruckDrawable extends Drawable {

	private Resources mResources;
	private TextPaint mTextPaint;
	private CharSequence mText = "";
	private Layout.Alignment mTextAlignment = Layout.Alignment.ALIGN_NORMAL;

	private StaticLayout mTextLayout;

	private Rect mTextBounds;

	public TruckDrawable(Context context) {
		super();

		mResources = context.getResources();
		mTextBounds = new Rect();

		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.density = mResources.getDisplayMetrics().density;
		mTextPaint.setDither(true);
		// The size is in pixels and is not scaled by the density set above.
		mTextPaint.setTextSize(42.0f);
		mTextPaint.setColor(mResources.getColor(android.R.color.white));
	}

	public void setText(CharSequence text) {
		if (text == null) {
			text = "";
		}
		mText = text;

		measureContent();
	}

	@Override
	public void draw(Canvas canvas) {
		// The bounds are shifted 44 px up, and the box then grows 17 px vertically and 28 px
		// horizontally. For bounds (0,0,100,50) the box is (-28,-61,128,23) and the dot's centre
		// is (50,47).
		Rect bounds = copyBounds();
		// adjust for upper position
		int offset = 44;
		bounds.bottom -= offset;
		bounds.top -= offset;
		int count = canvas.save();
		// Only this fresh paint draws the box and the dot, so setAlpha and setColorFilter change
		// the text alone.
		Paint paint = new Paint();
		paint.setColor(mResources.getColor(R.color.blueZodiac));
		RectF rect = new RectF(bounds);
		// adjust the size for background box.
		rect.bottom += 17.0f;
		rect.top -= 17.0f;
		rect.left -= 28.0f;
		rect.right += 28.0f;
		float corner = 42.0f;
		canvas.drawRoundRect(rect, corner, corner, paint);
		float radius = 13.5f;
		canvas.drawCircle(rect.left + (rect.width() / 2.0f), rect.bottom
				+ 24.0f,
				radius, paint);

		canvas.translate(bounds.left, bounds.top);
		mTextLayout.draw(canvas);
		canvas.restoreToCount(count);
	}

	@Override
	public void setAlpha(int alpha) {
		if (mTextPaint.getAlpha() != alpha) {
			mTextPaint.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (mTextPaint.getColorFilter() != cf) {
			mTextPaint.setColorFilter(cf);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicHeight() {
		// A value of -1 tells callers there is no intrinsic size. The values come from the
		// measured layout until setBounds replaces them through onBoundsChange.
		return mTextBounds.isEmpty() ? -1 : mTextBounds.bottom
				- mTextBounds.top;
	}

	@Override
	public int getIntrinsicWidth() {
		return mTextBounds.isEmpty() ? -1 : mTextBounds.right - mTextBounds.left;
	}

	private void measureContent() {
		// The width is the text's desired width rounded up, so 87.3 px gives 88 and the layout
		// does not wrap the text any further.
		int dw = (int) Math.ceil(Layout.getDesiredWidth(mText, mTextPaint));
		mTextLayout = new StaticLayout(mText, mTextPaint, dw, mTextAlignment,
				1.0f, 0.0f, false);
		mTextBounds.set(0, 0, mTextLayout.getWidth(), mTextLayout.getHeight());

		invalidateSelf();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// This overwrites the measured size, so after setBounds the intrinsic width and height
		// equal the new bounds.
		mTextBounds.set(bounds);
	}

}
