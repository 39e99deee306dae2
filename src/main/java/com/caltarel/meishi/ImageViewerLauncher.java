/*
 * Opens a full-screen black dialog holding one ImageView that loads the big address of the chosen
 * picture and closes when tapped; the caller gets the dialog back so it can dismiss it too.
 */
package com.caltarel.meishi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.caltarel.meishi.mode.TopicImageModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Shows one of the pictures full screen; a tap closes it. */
public class ImageViewerLauncher {

	private final Activity activity;

	public ImageViewerLauncher(Activity activity) {
		this.activity = activity;
	}

	/**
	 * index must lie inside images, or get throws before the dialog is shown.
	 */
	public Dialog show(List<TopicImageModel> images, int index) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView view = new ImageView(activity);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageLoader.getInstance().displayImage(images.get(index).big, view);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
