// Stand-in for the iflytek speech SDK: its error type.
package com.iflytek.speech;

public class SpeechError extends Exception {
}
