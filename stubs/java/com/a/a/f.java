// Stand-in for the obfuscated Gson of another app version (com.a.a.f = Gson): hands on to com.google.code.gson.
package com.a.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class f {

	private final Gson gson = new Gson();

	/** fromJson */
	public <T> T a(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/** toJson */
	public String b(Object src) {
		return gson.toJson(src);
	}
}
