/*
 * Pops an alert showing one picked picture with a back button and a delete button; deleting takes
 * that entry out of the caller's own lists in place and reports true through the callback so the
 * caller can redraw.
 */
package com.caltarel.meishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.caltarel.meishi.mode.SendImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** Shows one of the pictures of a post, which may be taken out of it. */
public class PicUploader {

	public interface UploadCallback {
		void onComplete(boolean success);
	}

	private final Activity activity;
	private final ImageLoader imageLoader;
	private final UploadCallback callback;

	public PicUploader(Activity activity, ImageLoader imageLoader, UploadCallback callback) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.callback = callback;
	}

	public void showPics(final ArrayList<String> paths, final ArrayList<SendImageInfo> infos, final int index) {
		ImageView view = new ImageView(activity);
		imageLoader.displayImage(paths.get(index), view);
		new AlertDialog.Builder(activity).setView(view).setNegativeButton("返回", null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						paths.remove(index);
						// infos may be shorter than paths: with three paths, two infos and index
						// 2, only the path is removed.
						if (index < infos.size()) {
							infos.remove(index);
						}
						callback.onComplete(true);
					}
				}).show();
	}
}
