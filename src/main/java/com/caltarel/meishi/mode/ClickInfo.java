package com.caltarel.meishi.mode;

import java.io.Serializable;
import java.util.HashMap;

/** A jump to a screen: its class name and the extras it gets. */
public class ClickInfo implements Serializable {

	public String class_name;
	public HashMap<String, Object> property;
}
