/*
 * Holds DVD movie listings in two parts: per-store rankings, each a Dvdrank with its own movie
 * list, and one list of new releases labelled by the fixed title. getDvdItemStringArray builds the
 * list of labels, and getMovieListByItemTitle maps a chosen label back to its movie list.
 * Parceling writes and reads the two lists in the same fixed order.
 */
package com.bravoTo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DvdMovies implements Parcelable{
    
    public final String title = "最新發行DVD";
    
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    public List<Dvdrank> dvdrank = new ArrayList<Dvdrank>();
    public List<Movie> dvdnew = new ArrayList<Movie>();

    public DvdMovies() {
    }
    
    public List<Dvdrank> getDvdrank() {
        return dvdrank;
    }

    public void setDvdrank(List<Dvdrank> dvdrank) {
        this.dvdrank = dvdrank;
    }
    
    public List<Movie> getDvdnew() {
        return dvdnew;
    }

    public void setDvdnew(List<Movie> dvdnew) {
        this.dvdnew = dvdnew;
    }
    
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    
    /**
     * Labels follow dvdrank order with the title constant last. For example, stores "A" and "B"
     * give {"A", "B", title}. With no rankings, the result holds only the title.
     */
    public String[] getDvdItemStringArray() {
        Iterator<Dvdrank> it = dvdrank.iterator();
        List<String> list = new ArrayList<String>();
        while (it.hasNext()) {
            Dvdrank data = it.next();
            list.add(data.getStore());
        }
        
        list.add(title);
        
        return list.toArray(new String[list.size()]);
    }
    
    /**
     * The title constant is checked first, so a store with that same name is never chosen.
     * Otherwise the first store whose name equals the label wins, and an unknown label falls back
     * to dvdnew. A null label throws NullPointerException.
     */
    public List<Movie> getMovieListByItemTitle(String title) {
        Iterator<Dvdrank> it = dvdrank.iterator();
        
        if (title.equals(this.title)) {
            return dvdnew;
        }
        
        while (it.hasNext()) {
            Dvdrank data = it.next();
            if (data.getStore().equals(title)) {
                return data.getList();
            }
        }
        
        return dvdnew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dvdrank must be written before dvdnew because createFromParcel reads them back in that
        // order. additionalProperties is not written, so a restored object starts with an empty
        // map.
        dest.writeTypedList(dvdrank);
        dest.writeTypedList(dvdnew);
    }
    
    public static final Parcelable.Creator<DvdMovies> CREATOR = new Parcelable.Creator<DvdMovies>() {
        
        @Override
        public DvdMovies[] newArray(int size) {
            return null;
        }
        
        @Override
        public DvdMovies createFromParcel(Parcel source) {
            DvdMovies data = new DvdMovies();
            List<Dvdrank> dvdrank = new ArrayList<Dvdrank>();
            source.readTypedList(dvdrank, Dvdrank.CREATOR);
            data.setDvdrank(dvdrank);
            List<Movie> dvdnew = new ArrayList<Movie>();
            source.readTypedList(dvdnew, Movie.CREATOR);
            data.setDvdnew(dvdnew);
            return data;
        }
    };
}
