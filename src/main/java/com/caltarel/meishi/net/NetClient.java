/*
 * Wraps one Volley queue: request builds a POST with the given form params, adds a Basic
 * Authorization header when a user is signed in, turns the body into the given class with Gson and
 * hands it to the listener. Parse failures go to the error listener instead.
 */
package com.caltarel.meishi.net;

import android.content.Context;
import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.caltarel.meishi.UserSession;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/** Posts the params to a JSON address, as the signed-in user, and parses the answer into the given class. */
public class NetClient {

	private final RequestQueue queue;
	private final Gson json = new Gson();

	public NetClient(Context context) {
		queue = Volley.newRequestQueue(context);
	}

	public Request<Object> request(String url, final Class<?> resultClass, final HashMap<String, String> params,
			final Response.Listener<Object> listener, Response.ErrorListener errorListener) {
		Request<Object> request = new Request<Object>(Request.Method.POST, url, errorListener) {

			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				// Read again for every request, so a login or logout between calls takes effect at
				// once.
				UserSession session = UserSession.getInstance();
				if (session.isLoggedIn()) {
					String auth = session.user.email + ":" + session.user.password;
					headers.put("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
				}
				return headers;
			}

			@Override
			protected Response<Object> parseNetworkResponse(NetworkResponse response) {
				try {
					// An empty body makes Gson return null, which still counts as success; that is
					// why callers check for null.
					Object result = json.fromJson(new String(response.data, "UTF-8"), resultClass);
					return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(Object response) {
				listener.onResponse(response);
			}
		};
		request.setShouldCache(false);
		return queue.add(request);
	}
}
