package com.caltarel.meishi.netresponse;

import java.io.Serializable;

/** What every JSON answer has: code (1 = ok) and a message. */
public class BaseResult implements Serializable {

	public int code;
	public String msg;
}
