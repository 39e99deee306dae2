// Stand-in for the obfuscated Universal Image Loader PauseOnScrollListener (com.c.a.b.f.c_2): hands on to
// com.nostra13.universalimageloader.core.listener.PauseOnScrollListener.
package com.c.a.b.f;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class c_2 extends PauseOnScrollListener {

	public c_2(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
		super(imageLoader, pauseOnScroll, pauseOnFling, customListener);
	}
}
