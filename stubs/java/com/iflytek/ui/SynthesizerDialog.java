// Stand-in for the iflytek speech SDK: the synthesis dialog; it "speaks" its text by recording and logging it.
package com.iflytek.ui;

import android.content.Context;
import android.util.Log;

public class SynthesizerDialog {

	/** The text spoken last. */
	public static String spokenText;
	private String text;
	private SynthesizerDialogListener listener;

	public SynthesizerDialog(Context context, String params) {
	}

	public void setText(String text, String params) {
		this.text = text;
	}

	public void setListener(SynthesizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		spokenText = text;
		Log.i("SynthesizerDialog", "speak: " + text);
		listener.onEnd(null);
	}

	public void pause() {
	}

	public void resume() {
	}
}
