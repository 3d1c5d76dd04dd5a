/*
 * Stand-in for New Relic's shaded Gson TypeToken (com.newrelic.com.google.gson.reflect), which no
 * registry serves here. As in Gson, an anonymous subclass captures its type argument.
 */
package com.newrelic.com.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

	private final Type type;

	protected TypeToken() {
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Type getType() {
		return type;
	}
}
