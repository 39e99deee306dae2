package com.caltarel.meishi.mode;

/** An area a topic may be posted to. */
public class AreaGroupInfo {

	public int gid;
	public int type;
	public String name;
	public String img;
}
