/*
 * Two addresses for one topic picture; the full-screen viewer loads big.
 */
package com.caltarel.meishi.mode;

import java.io.Serializable;

public class TopicImageModel implements Serializable {

	public String big;
	public String small;
}
