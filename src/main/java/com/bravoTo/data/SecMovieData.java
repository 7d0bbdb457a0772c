/*
 * Carries a list of Movie entries together with one Schedule and a map of extra named values, each
 * reached through plain getters and setters.
 */
package com.bravoTo.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecMovieData {

	/**
	 * Starts empty; setSecMovList replaces it with the given list, which may be null.
	 */
	public List<Movie> SecMovList = new ArrayList<Movie>();
	public Map<String, Object> additionalProperties = new HashMap<String, Object>();
	public Schedule schedule;
	
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}
	public Schedule getSchedule() {
		return schedule;
	}
	public List<Movie> getSecMovList() {
		return SecMovList;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}
	public void setSecMovList(List<Movie> secMovList) {
		this.SecMovList = secMovList;
	}
}
