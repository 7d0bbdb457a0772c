/*
 * Holds a movie's ratings from outside sites, an IMDb score as a double and an rt_tmeter integer,
 * plus a map of extra named values.
 */
package com.bravoTo.data;

import java.util.HashMap;
import java.util.Map;

public class Web{
	public double imdb;					/*IMDB評分*/
	public int rt_tmeter;				/*精選影評網資料*/
	public Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public double getImdb() {
		return imdb;
	}

	/**
	 * The accessors are named RtTmeter, while the field is rt_tmeter.
	 */
	public int getRtTmeter() {
		return rt_tmeter;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	public void setImdb(double imdb) {
		this.imdb = imdb;
	}

	public void setRtTmeter(int rt_tmeter) {
		this.rt_tmeter = rt_tmeter;
	}
}
