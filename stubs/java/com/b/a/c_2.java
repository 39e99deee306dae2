// Stand-in for the obfuscated NineOldAndroids AnimatorListenerAdapter (com.b.a.c_2).
package com.b.a;

public abstract class c_2 {

	/** onAnimationEnd */
	public void a(a_2 animation) {
	}
}
