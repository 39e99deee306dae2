/*
 * ImageView whose drawing is clipped to a rounded rectangle over its bounds, built from the view's
 * size whenever the outline is asked for.
 */
package com.caltarel.meishi.imageloader.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An image shown with rounded corners. */
public class RoundedCornerRecyclingImageView extends ImageView {

	public RoundedCornerRecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// The radius is 8 dp in pixels: density 2 gives 16 px, density 3 gives 24 px.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 8 * view.getResources().getDisplayMetrics().density);
			}
		});
		setClipToOutline(true);
	}
}
