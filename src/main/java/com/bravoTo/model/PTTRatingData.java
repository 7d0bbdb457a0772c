package com.bravoTo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of rating records from the rating server (JSON key "movies"). Parcelable so that a
 * screen keeps it across recreation.
 */
public class PTTRatingData implements Parcelable {

    public List<MovieTO> movies = new ArrayList<MovieTO>();

    public List<MovieTO> getMovieTOList() {
        return movies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(movies);
    }

    public static final Parcelable.Creator<PTTRatingData> CREATOR = new Parcelable.Creator<PTTRatingData>() {
        @Override
        public PTTRatingData createFromParcel(Parcel in) {
            PTTRatingData data = new PTTRatingData();
            in.readTypedList(data.movies, MovieTO.CREATOR);
            return data;
        }

        @Override
        public PTTRatingData[] newArray(int size) {
            return new PTTRatingData[size];
        }
    };
}
