// Stand-in for the obfuscated NineOldAndroids Animator (com.b.a.a_2): hands on to com.nineoldandroids.animation.
package com.b.a;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class a_2 {

	final Animator animator;

	a_2(Animator animator) {
		this.animator = animator;
	}

	/** start */
	public void a() {
		animator.start();
	}

	/** setDuration */
	public a_2 b(long duration) {
		animator.setDuration(duration);
		return this;
	}

	/** addListener */
	public void a(final c_2 listener) {
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				listener.a(a_2.this);
			}
		});
	}
}
