/*
 * Describes one showing: its movie number mid, hall type, time text and the Movie resolved for it.
 */
package com.bravoTo.data;

public class Session {

	public int did;
	public int mid;						/*電影編號*/	
	public int mtid;
	public String type = null;				/*廳別*/
	public String sch = null;				/*場次時刻*/
	/**
	 * Stays null until it is set, for example by Sch.setMovmap, which looks up mid in its map.
	 */
	public Movie movie;
	
	public int getDid() {
		return did;
	}
	public int getMid() {
		return mid;
	}
	public Movie getMovie() {
		return movie;
	}
	public int getMtid() {
		return mtid;
	}
	/**
	 * Reads the sch field, which setSchedule writes.
	 */
	public String getSchedule() {
		return sch;
	}
	public String getType()  {
		return type;
	}
	
	public void print(){
		new StringBuilder().append("mtid="+mtid+", mid="+mid+"\n").append("type="+type+"\n")
				.append("schedule="+sch);
	}
	
	public void setDid(int did) {
		this.did = did;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public void setMovie(Movie movie) {
		this.movie = movie;
	}
	public void setMtid(int mtid) {
		this.mtid = mtid;
	}
	public void setSchedule(String sch) {
		this.sch = sch;
	}
	public void setType(String type) {
		this.type = type;
	}
}
