// Stand-in for the umeng social SDK: an app-defined entry of the share panel.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {

	public String name;
	public int icon;
	public SocializeListeners.OnCustomPlatformClickListener clickListener;

	public CustomPlatform(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}
}
