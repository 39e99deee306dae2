// Stand-in for the obfuscated NineOldAndroids ObjectAnimator (com.b.a.l): hands on to com.nineoldandroids.animation.
package com.b.a;

import com.nineoldandroids.animation.ObjectAnimator;

public class l extends a_2 {

	l(ObjectAnimator animator) {
		super(animator);
	}

	/** ofFloat */
	public static l a(Object target, String propertyName, float... values) {
		return new l(ObjectAnimator.ofFloat(target, propertyName, values));
	}
}
