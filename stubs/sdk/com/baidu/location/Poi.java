/*
 * Stand-in for com.baidu.location.Poi (Baidu location SDK: a place near a fix). LocationClient names it from the
 * fix's coordinates.
 */
package com.baidu.location;

public class Poi {

	private final String name;

	public Poi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
