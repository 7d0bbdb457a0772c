/*
 * Holds a list of upcoming movies with a poster base string, a timestamp, an Imovie object and a
 * map of extra named values.
 */
package com.bravoTo.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即將上市影片
 */
public class UpMovieData {

	/**
	 * Starts empty. setUpmovie replaces the list reference, and getUpmovie returns the list
	 * itself, so callers' edits reach this object.
	 */
	public List<Movie> upmovie = new ArrayList<Movie>();
	/**
	 * Read and written through getPosterBase and setPosterBase.
	 */
	public String poster_base;
	public String timestamp;
	public Imovie imovie;
	public Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public Imovie getImovie() {
		return imovie;
	}
	
	public String getPosterBase() {
		return poster_base;
	}
	public String getTimestamp() {
		return timestamp;
	}
	
	public List<Movie> getUpmovie() {
		return upmovie;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	public void setImovie(Imovie imovie) {
		this.imovie = imovie;
	}

	public void setPosterBase(String poster_base) {
		this.poster_base = poster_base;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setUpmovie(List<Movie> upmovie) {
		this.upmovie = upmovie;
	}
}
