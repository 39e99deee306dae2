/*
 * Converts dp to pixels with rounding: dip 3 at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.caltarel.meishi.util;

import android.content.Context;

public class DimenUtil {

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
