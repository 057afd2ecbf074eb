/*
 * ImageView that shows a bitmap resource as a circle: setImageResource decodes the resource, crops
 * its centred square, masks it with an oval and shows the result through setImageBitmap.
 * createCircleBitmap performs the same steps on a given bitmap and returns the result.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galbelix.toolkit.common.ContextValidator;

/**
 * 圆形的ImageView
 */
public class CircularImageView extends ImageView {

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Only bitmap images set through a resource ID are made circular. Other setImage calls pass
	 * through unchanged.
	 */
	@Override
	public void setImageResource(int resId) {
		if (ContextValidator.isValid(getContext())) {
			Bitmap oriBitmap = BitmapFactory.decodeResource(getResources(),
					resId);
			// A drawable that is no bitmap, such as a shape or vector, is shown as it is.
			if (oriBitmap == null) {
				super.setImageResource(resId);
				return;
			}
			int oriWidth = oriBitmap.getWidth();
			int oriHeight = oriBitmap.getHeight();
			// The square side is the shorter dimension: a 200x120 bitmap gives 120, so src spans x
			// 40 to 160 and y 0 to 120, trimming equal margins from the longer side.
			int shorter = Math.min(oriWidth, oriHeight);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(0xffffffff); // white will be ok

			Rect src = new Rect((oriWidth - shorter) / 2,
					(oriHeight - shorter) / 2,
					(oriWidth - shorter) / 2 + shorter,
					(oriHeight - shorter) / 2 + shorter);
			Rect dest = new Rect(0, 0, shorter, shorter);

			RectF oval = new RectF(0, 0, shorter, shorter);
			// ARGB_8888 has an alpha channel and starts fully transparent, so everything outside
			// the oval stays transparent.
			Bitmap newBitmap = Bitmap.createBitmap(shorter, shorter,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(newBitmap);
			c.drawOval(oval, p);

			// SRC_IN keeps the bitmap's pixels only where the oval already drawn is opaque, so the
			// oval's own colour never shows.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			c.drawBitmap(oriBitmap, src, dest, p);

			setImageBitmap(newBitmap);
		}

	}

	/**
	 * Same crop and oval mask as setImageResource, returning the new bitmap instead of displaying
	 * it; the input bitmap is only read.
	 */
	private static Bitmap createCircleBitmap(Bitmap oriBitmap) {
		int oriWidth = oriBitmap.getWidth();
		int oriHeight = oriBitmap.getHeight();
		int shorter = Math.min(oriWidth, oriHeight);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(0xffffffff); // white will be ok

		Rect src = new Rect((oriWidth - shorter) / 2,
				(oriHeight - shorter) / 2,
				(oriWidth - shorter) / 2 + shorter,
				(oriHeight - shorter) / 2 + shorter);
		Rect dest = new Rect(0, 0, shorter, shorter);

		RectF oval = new RectF(0, 0, shorter, shorter);
		Bitmap newBitmap = Bitmap.createBitmap(shorter, shorter,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(newBitmap);
		c.drawOval(oval, p);

		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(oriBitmap, src, dest, p);
		return newBitmap;
	}

}
