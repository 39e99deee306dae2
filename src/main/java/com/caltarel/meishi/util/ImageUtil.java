/*
 * Small image helpers: a verified mark on avatars, and reading a picture file's size or full
 * bitmap from a path. Both reads go through one decode that yields null on an I/O failure.
 */
package com.caltarel.meishi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.caltarel.eat.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/** Marks the avatar of a verified user ("1"). */
	public static void showVerifiedMark(ImageView avatar, String isVerified) {
		avatar.setForeground("1".equals(isVerified) ? avatar.getResources().getDrawable(R.drawable.verified_mark) : null);
	}

	/** The size of the picture at path, or null when it is no picture. */
	public static BitmapFactory.Options readImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are read, so decode returns no bitmap and the size lands in options.
		options.inJustDecodeBounds = true;
		decode(path, options);
		// outWidth stays non-positive when the file could not be opened or decoded.
		return options.outWidth > 0 ? options : null;
	}

	public static Bitmap decodeBitmap(String path) {
		return decode(path, null);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
