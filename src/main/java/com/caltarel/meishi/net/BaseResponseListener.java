/*
 * Volley listener that hands each parsed answer to onBaseResponse, keeping a context and tag for
 * subclasses.
 */
package com.caltarel.meishi.net;

import android.content.Context;

import com.android.volley.Response;

/** Gets the parsed answer of a {@link NetClient} request. */
public abstract class BaseResponseListener implements Response.Listener<Object> {

	protected Context context;
	protected String tag;

	public BaseResponseListener(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	@Override
	public void onResponse(Object response) {
		onBaseResponse(response);
	}

	/**
	 * The object is of the resultClass given to NetClient, or null, so implementers cast and check
	 * it.
	 */
	public abstract void onBaseResponse(Object response);
}
