/*
 * Makes rounded or circular copies of bitmaps by masking them with an anti-aliased rounded
 * rectangle.
 */
package com.caltarel.eat.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtil {

	// 缩放成width*height的圆形图片
	public static Bitmap getRoundBitmap(Context context, Bitmap bitmap, int width, int height) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// The radius is half the shorter side: 80x60 gives 30, so a square target becomes a circle
		// and any other becomes a capsule.
		return getRoundedCornerBitmap(scaled, Math.min(width, height) / 2f);
	}

	// 圆角图片
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap only where the rounded rectangle was drawn. The ARGB_8888 output
		// lets the cut corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
