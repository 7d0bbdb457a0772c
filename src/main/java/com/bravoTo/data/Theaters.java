/*
 * Describes one theater: its ids, name, opening date, booking and first-round flags, and position
 * data. Setting the name starts a lookup in TheaterDirectory. When a place is found, latitude and
 * longitude are filled in and is_distance becomes true. Otherwise is_distance becomes false and
 * the old coordinates stay. distance is only stored through setDistance.
 */
package com.bravoTo.data;

import unnamed.TheaterDirectory;

/**
 * 戲院類別
 */
public class Theaters{
	public int id;							/*戲院編號最小單位*/
	public int pid;						/*戲院編號*/
	public String name = null;				/*戲院名稱*/
	public String playdate;				/*開映日期*/
	public int is_first_round;				/*首賣戲院*/
	public int is_booking;					/*可以訂票*/
	public double distance;				/*距離*/
	
	public double latitude;				/*緯度*/
	public double longitude;				/*經度*/
	public boolean is_distance;			/*距離計算過?*/
	
	/**
	 * Called from setName, so the lookup runs on every name change, including a change to null.
	 */
	private void lookUpLocation(){
		TheaterDirectory.PlaceLocation poi = new TheaterDirectory().findLocation(name);
		// The coordinates keep their old values when nothing is found, so check getIs_distance
		// before using them.
		if(poi== null)				setIs_distance(false);
		else{
			setLatitude(poi.getLatitude());
			setLongitude(poi.getLongitude());
			setIs_distance(true);
		}
	}
	
	public double getDistance() {
		return distance;
	}

	public int getId() {
		return id;
	}

	public int getIs_booking() {
		return is_booking;
	}
	
	public boolean getIs_distance() {
		return is_distance;
	}
	
	public int getIs_first_round() {
		return is_first_round;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getName() {
		return name;
	}
	public int getPid() {
		return pid;
	}
	
	public String getPlaydate() {
		return playdate;
	}
	
	/**
	 * 回傳以 / 分隔的開映日期字串
	 * @return String
	 */
	public String getPlaydate(boolean is_oneline) {
		// The flag is not read. Every "-" in playdate becomes "/", for example a-b-c becomes
		// a/b/c. A null playdate throws NullPointerException.
		return playdate.replace("-", "/");
	}
	
	public void print(){
		String out = "id="+id+", pid="+pid+"\n";
		out += "name="+name+"\n";
		out += "is_booking="+is_booking+"\n";
		out += "is_first_round="+is_first_round+"\n";
	}
	
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIs_booking(int is_booking) {
		this.is_booking = is_booking;
	}
	
	public void setIs_distance(boolean is_distance) {
		this.is_distance = is_distance;
	}
	
	public void setIs_first_round(int is_first_round) {
		this.is_first_round = is_first_round;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setName(String name) {
		this.name = name;
		// The lookup runs after the assignment because lookUpLocation reads the name field.
		lookUpLocation();
	}
	
	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPlaydate(String playdate) {
		this.playdate = playdate;
	}
}
