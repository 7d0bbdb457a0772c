package com.bravoTo.data;

/**
 * 城市類別: the city id that theaters carry as pid, and its name.
 */
public class City {
	public int id;
	public String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
