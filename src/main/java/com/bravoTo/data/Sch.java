/*
 * Holds one cinema's showings as a list of Session entries, together with the cinema's id, name
 * and Theaters record and a map from movie number to Movie. setMovmap joins them: it stores the
 * map and sets the movie of each session already in the list from that session's mid. Sessions
 * added later through addSession or setSession stay unlinked until setMovmap runs again.
 */
package com.bravoTo.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sch {

	/**
	 * getSession returns this list itself, and setSession puts the caller's list in its place, so
	 * edits made on either side are shared.
	 */
	public List<Session> session = new ArrayList<Session>();
	public Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public int theaid;
	public String theaname;				/*影城名稱*/
	public Theaters theadata;
	
	/**
	 * Null until setMovmap runs; the map reference is kept as given, not copied.
	 */
	public HashMap<Integer, Movie> movmap;
	
	public void addSession(Session sess){
		session.add(sess);
	}
	
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}
	
	public HashMap<Integer, Movie> getMovmap() {
		return movmap;
	}

	public List<Session> getSession() {
		return session;
	}

	public Theaters getTheadata() {
		return theadata;
	}

	public int getTheaid() {
		return theaid;
	}

	public String getTheaname() {
		return theaname;
	}
	
	public void print(){
		StringBuilder sb=new  StringBuilder();
		sb.append("theaid="+theaid+"\n");
		for(Session sess:getSession()){
			sb.append("mid="+sess.getMid()+"\n");
			sb.append("mtid="+sess.getMtid()+"\n");
			sb.append("type="+sess.getType()+"\n");
			sb.append("schedule="+sess.getSchedule()+"\n");
			sb.append("\n");
		}
		sb.toString();
	}
	
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
	
	public void setMovmap(HashMap<Integer, Movie> movmap) {
		this.movmap = movmap;
		// A null map is stored, but every session keeps the movie it already had.
		if (movmap == null)
			return;
		for(Session session : this.session){
			// A mid that is not a key in the map gives null, which clears that session's movie.
			session.setMovie(movmap.get(session.getMid()));
		}
	}
	
	public void setSession(List<Session> session) {
		this.session = session;
	}

	public void setTheadata(Theaters theadata) {
		this.theadata = theadata;
	}

	public void setTheaid(int theaid) {
		this.theaid = theaid;
	}

	public void setTheaname(String theaname) {
		this.theaname = theaname;
	}
}
