/*
 * Groups the data for current movies: city and theater lists, a Schedule and a CurrMovList, plus a
 * map of extra named values. The two lists start empty, while schedule and curr_mov_list stay null
 * until their setters run, so callers must check them before use. The getters hand back the stored
 * objects themselves.
 */
package com.bravoTo.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrMovieData {

    public List<City> city = new ArrayList<City>();
    public List<Theaters> theater = new ArrayList<Theaters>();    
    public Schedule schedule;
    public CurrMovList curr_mov_list;
    
	public Map<String, Object> additionalProperties = new HashMap<>();
    
    
    public List<City> getCityData(){
        return city;
    }
    
    public void setCity(List<City> city) {
        this.city = city;
    }
   
    public CurrMovList getCurrMovList(){
        return curr_mov_list;
    }
    public void setCurrMovList(CurrMovList currmov) {
        this.curr_mov_list = currmov;
    }
    
    public Schedule getSchedule(){
        return schedule;
    }
    
    public void setSchedule(Schedule schedule){
        this.schedule = schedule;
    }
    
    public List<Theaters> getTheaterData() {
        return theater;
    }

    public void setTheater(List<Theaters> theater) {
        this.theater = theater;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    
}
