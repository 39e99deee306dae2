/*
 * Public user fields that the profile opener copies into Intent extras.
 */
package com.caltarel.meishi.mode;

import java.io.Serializable;

public class UserInfo implements Serializable {

	public String user_id;
	public String user_name;
	public String avatar;
	public String if_v;
	public String signature;
}
