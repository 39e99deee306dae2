/*
 * ImageView whose drawing is clipped to an oval over its bounds, so a square view shows a circle;
 * the oval is built from the view's width and height at the time the outline is asked for.
 */
package com.caltarel.meishi.imageloader.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An image shown in a circle. */
public class CircleRecyclingImageView extends ImageView {

	public CircleRecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setOval(0, 0, view.getWidth(), view.getHeight());
			}
		});
		setClipToOutline(true);
	}
}
