// Stand-in for the obfuscated Universal Image Loader ImageLoader (com.c.a.b.d_2): hands on to
// com.nostra13.universalimageloader.core.ImageLoader.
package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {

	/** getInstance */
	public static ImageLoader a() {
		return ImageLoader.getInstance();
	}
}
