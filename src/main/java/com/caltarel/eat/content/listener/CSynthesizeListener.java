/*
 * Speaks the Content screen's text once the iFlytek synthesizer dialog ends: onEnd builds a
 * SynthesizerPlayer and plays mContent.source, with every playback callback left empty.
 */
package com.caltarel.eat.content.listener;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.iflytek.ui.SynthesizerDialogListener;
import com.caltarel.eat.content.Content;

public class CSynthesizeListener implements SynthesizerDialogListener {

	private static final String TAG = "Listener";
	private Toast mToast = null;
	private Content mContent;

	public CSynthesizeListener(Content c) {
		mContent = c;
		mToast = new Toast(mContent);
	}

	@Override
	public void onEnd(SpeechError error) {
		Log.i(TAG, "source=" + mContent.source);
		// A new player is created on each onEnd, and playback starts whether or not error is set.
		SynthesizerPlayer player = SynthesizerPlayer.createSynthesizerPlayer(
				mContent, "appid=YOUR_APP_ID");
		player.playText(mContent.source, null, new SynthesizerPlayerListener() {
			@Override
			public void onEnd(SpeechError error) {
			}

			@Override
			public void onPlayBegin() {
			}

			@Override
			public void onPlayPaused() {
			}

			@Override
			public void onPlayResumed() {
			}

			@Override
			public void onPlayPercent(int percent, int beginPos, int endPos) {
			}

			@Override
			public void onBufferPercent(int percent, int beginPos, int endPos) {
			}
		});

	}

	/**
	 * Builds a short toast whose view is a LinearLayout holding one TextView with the given text.
	 */
	private void showToast(String toastTxt) {
		Toast t = new Toast(mContent);
		t.setDuration(Toast.LENGTH_SHORT);
		LinearLayout layout = new LinearLayout(mContent);
		TextView textView = new TextView(mContent);
		textView.setText(toastTxt);
		layout.addView(textView);
		t.setView(layout);
		t.show();
	}
}
