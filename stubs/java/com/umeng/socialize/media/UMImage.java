// Stand-in for the umeng social SDK: a shared image from its bytes.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final byte[] data;

	public UMImage(Context context, byte[] data) {
		this.data = data;
	}

	@Override
	public MediaType getMediaType() {
		return MediaType.IMAGE;
	}

	@Override
	public byte[] toByte() {
		return data;
	}
}
