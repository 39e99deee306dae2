// Stand-in for the umeng social SDK: a shared media object.
package com.umeng.socialize.media;

public interface UMediaObject {

	enum MediaType {
		IMAGE
	}

	MediaType getMediaType();

	byte[] toByte();
}
