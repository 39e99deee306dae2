// Stand-in for the iflytek speech SDK: "speaks" a text by recording and logging it, then reports the end.
package com.iflytek.speech;

import android.content.Context;
import android.util.Log;

public class SynthesizerPlayer {

	/** The text spoken last. */
	public static String spokenText;

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer();
	}

	public void playText(String text, String params, SynthesizerPlayerListener listener) {
		spokenText = text;
		Log.i("SynthesizerPlayer", "speak: " + text);
		listener.onPlayBegin();
		listener.onPlayPercent(100, 0, text == null ? 0 : text.length());
		listener.onEnd(null);
	}
}
