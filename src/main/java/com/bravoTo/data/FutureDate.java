package com.bravoTo.data;

/**
 * A future play date (yyyy/MM/dd) and its id, which future sessions carry as did.
 */
public class FutureDate {
	public int id;
	public String date;

	public int getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
