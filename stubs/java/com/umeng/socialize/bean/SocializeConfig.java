// Stand-in for the umeng social SDK: the share panel's platforms and the Sina SSO handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	public boolean defaultShareLocation = true;
	public List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	public List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();
	private UMSsoHandler sinaSsoHandler;

	public void setDefaultShareLocation(boolean b) {
		defaultShareLocation = b;
	}

	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(medias));
	}

	public void addCustomPlatform(CustomPlatform platform) {
		customPlatforms.add(platform);
	}

	public void setSinaSsoHandler(UMSsoHandler handler) {
		sinaSsoHandler = handler;
	}

	public UMSsoHandler getSinaSsoHandler() {
		return sinaSsoHandler;
	}

	/** No SSO handler per request code here. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
