/*
 * Stand-in for New Relic's shaded Gson (com.newrelic.com.google.gson.Gson), which no registry
 * serves here. Only the members the app calls, each handed on to com.google.code.gson's Gson.
 */
package com.newrelic.com.google.gson;

import java.lang.reflect.Type;

public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}

	public String toJson(Object src) {
		return gson.toJson(src);
	}
}
