package com.caltarel.meishi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.caltarel.eat.R;

public class ImageUtil {

	/** Marks the avatar of a verified user ("1"). */
	public static void showVerifiedMark(ImageView avatar, String isVerified) {
		avatar.setForeground("1".equals(isVerified) ? avatar.getResources().getDrawable(R.drawable.verified_mark) : null);
	}

	/** The size of the picture at path, or null when it is no picture. */
	public static BitmapFactory.Options readImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outWidth > 0 ? options : null;
	}

	public static Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
