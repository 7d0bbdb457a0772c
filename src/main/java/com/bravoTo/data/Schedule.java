/*
 * Groups the Sch entries for one date string with a list of date strings and a map of extra named
 * values. addSch appends to the same list that getSch returns.
 */
package com.bravoTo.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Schedule {

	public String date;
	/**
	 * setSch puts the caller's list in place of this one, so later addSch calls append to that
	 * list.
	 */
	public List<Sch> sch = new ArrayList<Sch>();
	public List<String> dateList = new ArrayList<String>();
	public Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public void addSch(Sch sch){
		this.sch.add(sch);
	}
	
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public String getDate() {
		return date;
	}

	public List<String> getDateList() {
		return dateList;
	}
	
	public List<Sch> getSch() {
		return sch;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDateList(List<String> dateList) {
		this.dateList = dateList;
	}

	public void setSch(List<Sch> sch) {
		this.sch = sch;
	}
}
