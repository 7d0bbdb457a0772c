/*
 * Describes one movie airing on a TV channel: channel, time, date, a Movie, extra time slots and a
 * type index. As a Parcelable it writes channel, time, date and movie in that order, and CREATOR
 * reads them back in the same order; no other field crosses the parcel. The type index selects an
 * entry in ChannelCatalog.flags, and the static getType maps a channel name to a flag through
 * ChannelCatalog.
 */
package com.bravoTo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravoTo.model.MovieData;

import java.util.List;

import unnamed.ChannelCatalog;
import unnamed.ErrorLogger;

public class TVMovie extends MovieData implements Parcelable {

	public String channel;				/*頻道*/
	public String time;				/*時間*/
	public String date = null;			/*日期*/
	public String error_msg = null;	/*錯誤訊息*/
	public int mt = 0;
	/**
	 * getSType needs this set to a valid index first; the default -1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int type = -1;
	public Movie movie;
	public List<TvMoreTimes> moretimes = null; /*多時間選擇*/
	
	public String getChannel() {
		return channel;
	}
	public String getDate() {
		return date;
	}
	public String getError_msg() {
		return error_msg;
	}
	public List<TvMoreTimes> getMoretimes() {
		return moretimes;
	}
	public Movie getMovie() {
		// Sets the back-link on the movie before returning it, so the Movie can reach this airing.
		// Throws NullPointerException if movie was never set.
		movie.setTvMovie(this);
		return movie;
	}
	public int getMt() {
		return mt;
	}
	public int getSType() {
		return ChannelCatalog.flags[type];
	}
	public String getTime() {
		return time;
	}
	
	public int getType() {
		return type;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	public void setMoretimes(List<TvMoreTimes> moretimes) {
		this.moretimes = moretimes;
	}
	public void setMovie(Movie movie) {
		this.movie = movie;
	}
	public void setMt(int mt) {
		this.mt = mt;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * An inner, non-static class, so each instance is bound to an enclosing TVMovie.
	 */
	public class TvMoreTimes {

		public String date;
		public String time;

		public String getDate() {
			return date;
		}

		public String getTime() {
			return time;
		}
	}

	/**
	 * Reads fields in the order writeToParcel writes them; changing the order on one side only
	 * would shift every value.
	 */
	public static final Parcelable.Creator<TVMovie> CREATOR = new Parcelable.Creator<TVMovie>() {
		public TVMovie createFromParcel(Parcel in) {  
            TVMovie mov = new TVMovie();
            mov.setChannel(in.readString());
            mov.setTime(in.readString());
            mov.setDate(in.readString());
            mov.setMovie(in.readParcelable(Movie.class.getClassLoader()));
            return mov;
        }

        public TVMovie[] newArray(int size) {
            return null;
        }
	};
	
	public int describeContents() {
		return 0;
	}

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channel);
        dest.writeString(this.time);
        dest.writeString(this.date);
        dest.writeParcelable(movie, flags);
    }
    
    /**
     * Looks the channel name up in ChannelCatalog and returns its flag. Any exception, such as a
     * failed lookup, is logged and 0 is returned.
     */
    public static int getType(final String channelName){
    	try {
    		return new ChannelCatalog().find(channelName).getFlag();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
    	return 0;
    }
}
