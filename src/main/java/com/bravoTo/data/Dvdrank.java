/*
 * One store's DVD ranking: an id, the store name that DvdMovies uses as its label, and the ranked
 * movies, plus a map of extra named values. It goes through a Parcel as id, then store, then the
 * movie list, and CREATOR rebuilds it in that same order.
 */
package com.bravoTo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dvdrank implements Parcelable {
    
    public String id;
    public String store;
    public List<Movie> list = new ArrayList<Movie>();
    
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public List<Movie> getList() {
        return list;
    }

    public void setList(List<Movie> list) {
        this.list = list;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel; changing one without the
        // other mixes up the fields. The movie list is written with Movie's own parceling and read
        // back with Movie.CREATOR.
        dest.writeString(id);
        dest.writeString(store);
        dest.writeTypedList(list);
    }
    
    public static final Parcelable.Creator<Dvdrank> CREATOR = new Creator<Dvdrank>() {

        @Override
        public Dvdrank[] newArray(int size) {
            return null;
        }

        @Override
        public Dvdrank createFromParcel(Parcel source) {
            Dvdrank dvdrank = new Dvdrank();
            dvdrank.setId(source.readString());
            dvdrank.setStore(source.readString());
            List<Movie> list = new ArrayList<Movie>();
            source.readTypedList(list, Movie.CREATOR);
            dvdrank.setList(list);
            return dvdrank;
        }
    };
    
}
