package com.caltarel.eat;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	static final String TAG = "Activity";
	
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.caltarel.eat.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "msg";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Only receivers registered for DISPLAY_MESSAGE_ACTION get this broadcast. The text
        // travels as the EXTRA_MESSAGE string extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
