// Stand-in for the iflytek speech SDK: the synthesis dialog's callback.
package com.iflytek.ui;

import com.iflytek.speech.SpeechError;

public interface SynthesizerDialogListener {

	void onEnd(SpeechError error);
}
