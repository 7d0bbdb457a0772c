/*
 * Holds one day's list of TV movies and derives a channel list from it. getChannelArray scans the
 * list and stores its result in channelList, which getChannelList then returns. Before the first
 * getChannelArray call, getChannelList returns null.
 */
package com.bravoTo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravoTo.model.MovieData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TVFutureMovies extends MovieData implements Parcelable{

	public List<TVMovie> sch;			/*電視電影列表*/
	public String date;				/*日期*/
	public String[] channelList = null;
	
	/**
	 * When channel is null, the same list is returned. Otherwise a new list holds the movies whose
	 * channel equals it exactly; for example, channel "A" over channels A,B,A gives two entries. A
	 * movie with a null channel throws NullPointerException.
	 */
	public static List<TVMovie> composeTVMovieListByChannel(List<TVMovie> tvMovies, final String channel) {
		if (channel == null) {
			return tvMovies;
		}
		List<TVMovie> selectedMovies = new ArrayList<TVMovie>();
		for (TVMovie mov : tvMovies) {
			if (mov.getChannel().equals(channel)) {
				selectedMovies.add(mov);
			}
		}
		return selectedMovies;
	}

	/**
	 * The first entry is the "all channels" label, then each distinct channel in first-seen order.
	 * The contains check makes the scan quadratic in list length. A null sch throws.
	 */
	public String[] getChannelArray(){
		Iterator<TVMovie> iter = sch.listIterator(0);
		List<String> list = new ArrayList<String>();
		list.add("所有頻道");
		while (iter.hasNext()) {
			TVMovie tv = iter.next();
			if(!list.contains(tv.getChannel())){
				list.add(tv.getChannel());
			}
		}
		this.channelList = new String[list.size()];
		this.channelList = list.toArray(this.channelList);
		return this.channelList;
	}
	
	public String[] getChannelList() {
		return channelList;
	}
	
	public String getDate() {
		return date;
	}
	
	public List<TVMovie> getTvmovdata() {
		return sch;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTvmovdata(List<TVMovie> sch) {
		this.sch = sch;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
	}
}
