package com.caltarel.meishi.send;

import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.netresponse.SendResponseMode;

public class SendHelper {

	/** Takes a topic that is not sent yet off the queue. */
	public static void cancel(SendResponseMode mode) {
		UILApplication.getInstance().uploadManager.cancel(mode);
	}
}
