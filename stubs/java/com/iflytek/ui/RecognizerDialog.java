// Stand-in for the iflytek speech SDK: the recognition dialog; it "hears" the text given to setSpokenText.
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.speech.RecognizerResult;

import java.util.ArrayList;

public class RecognizerDialog {

	private static String spokenText;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
	}

	/** What the user says into the next dialog shown. */
	public static void setSpokenText(String text) {
		spokenText = text;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** Delivers the spoken text as the last result, then ends; nothing is heard when no text was given. */
	public void show() {
		String text = spokenText;
		spokenText = null;
		if (text != null) {
			ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
			results.add(new RecognizerResult(text));
			listener.onResults(results, true);
		}
		listener.onEnd(null);
	}
}
