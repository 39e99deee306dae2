// Stand-in for the iflytek ads SDK: a native ad item, used as a field type only.
package com.iflytek.voiceads;

public class NativeADDataRef {
}
