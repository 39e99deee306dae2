// Stand-in for the obfuscated Gson TypeToken (com.a.a.c.a_2): hands on to com.google.gson.reflect.TypeToken.
package com.a.a.c;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {

	protected a_2() {
	}

	/** getType */
	public Type b() {
		return TypeToken.get(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).getType();
	}
}
