/*
 * Converts bitmaps to JPEG bytes and center-crops them.
 */
package com.caltarel.eat.base;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class PicManager {

	public static byte[] bitmapToByteArray(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG keeps no alpha channel.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	// 从中间裁出w*h(超出原图时取原图大小)
	public static Bitmap cropBitmap(Bitmap bm, int w, int h) {
		w = Math.min(w, bm.getWidth());
		h = Math.min(h, bm.getHeight());
		// Example: a 100x80 bitmap with w=60 and h=100 clamps h to 80 and starts the crop at x=20,
		// y=0.
		return Bitmap.createBitmap(bm, (bm.getWidth() - w) / 2, (bm.getHeight() - h) / 2, w, h);
	}
}
