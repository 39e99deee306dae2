// Stand-in for the iflytek speech SDK: the playback callbacks.
package com.iflytek.speech;

public interface SynthesizerPlayerListener {

	void onEnd(SpeechError error);

	void onPlayBegin();

	void onPlayPaused();

	void onPlayResumed();

	void onPlayPercent(int percent, int beginPos, int endPos);

	void onBufferPercent(int percent, int beginPos, int endPos);
}
