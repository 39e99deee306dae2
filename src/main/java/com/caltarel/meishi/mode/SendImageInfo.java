package com.caltarel.meishi.mode;

import java.io.Serializable;

/** A picture of a post: where it lies on the phone. */
public class SendImageInfo implements Serializable {

	public String locationUrl;
}
