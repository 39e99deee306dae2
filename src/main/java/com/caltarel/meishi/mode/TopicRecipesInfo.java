/*
 * Public data of one recipe attached to a topic; Serializable, so it can be passed whole.
 */
package com.caltarel.meishi.mode;

import java.io.Serializable;

/** A recipe attached to a topic. */
public class TopicRecipesInfo implements Serializable {

	public String id;
	public String title;
	public String titlepic;
	public String step;
	public String make_time;
	public String kouwei;
	public String gongyi;
	public float rate;
}
