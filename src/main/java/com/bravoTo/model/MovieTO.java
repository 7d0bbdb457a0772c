/*
 * Holds one movie's rating record and carries it across a Parcel, as PTTRatingData does for its
 * whole list through writeTypedList and MovieTO.CREATOR. Movie.setJamesMovieData reads it only
 * through the getters: the counts go into a fresh Ptt, and the scores go into the movie's Web only
 * when it already has one. writeToParcel and CREATOR walk the fields in one fixed order, so a
 * field added to one must be added at the same place in the other.
 */
package com.bravoTo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One movie's rating record from the rating server: the PTT post counts, the review link, the
 * search words and the web scores. The field names are the JSON keys. atmoviesId matches
 * Movie.movid; id is the rating server's own movie id (Ptt.id).
 */
public class MovieTO implements Parcelable {

    public int id;
    public String atmoviesId;
    public int goodCount;
    public int avgCount;
    public int badCount;
    public int neutralizedCount;
    public int nonSpoilerCount;
    public boolean hasReview;
    public String reviewUrl;
    /**
     * Passed to Movie, where these two build the search string of getGoogleQueryString.
     */
    public String zhNameForQuery;
    public String altQuery;
    /** Null when the server has no score. */
    public Double imdbRating;
    /**
     * Null when the server sends no score, and then Movie leaves its Web's old Tomatometer as it
     * was.
     */
    public Integer tomatometer;
    public String trailerURL;
    public String posterUrl;

    public int getId() {
        return id;
    }

    public String getAtmoviesId() {
        return atmoviesId;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public int getAvgCount() {
        return avgCount;
    }

    public int getBadCount() {
        return badCount;
    }

    public int getNeutralizedCount() {
        return neutralizedCount;
    }

    public int getNonSpoilerCount() {
        return nonSpoilerCount;
    }

    public boolean hasReview() {
        return hasReview;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }

    public String getZhNameForQuery() {
        return zhNameForQuery;
    }

    public String getAltQuery() {
        return altQuery;
    }

    public Double getImdbRating() {
        return imdbRating;
    }

    public Integer getTomatometer() {
        return tomatometer;
    }

    public String getTrailerURL() {
        return trailerURL;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match CREATOR's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(atmoviesId);
        dest.writeInt(goodCount);
        dest.writeInt(avgCount);
        dest.writeInt(badCount);
        dest.writeInt(neutralizedCount);
        dest.writeInt(nonSpoilerCount);
        // A boolean goes as one byte, 1 or 0, and the reader takes any nonzero byte as true.
        dest.writeByte((byte) (hasReview ? 1 : 0));
        dest.writeString(reviewUrl);
        dest.writeString(zhNameForQuery);
        dest.writeString(altQuery);
        // writeValue puts a type tag before the value, so a null score can be written here where
        // writeDouble or writeInt could not take it.
        dest.writeValue(imdbRating);
        dest.writeValue(tomatometer);
        dest.writeString(trailerURL);
        dest.writeString(posterUrl);
    }

    /**
     * Parcelable looks for this exact field name, and PTTRatingData hands it to readTypedList for
     * each record of its list.
     */
    public static final Parcelable.Creator<MovieTO> CREATOR = new Parcelable.Creator<MovieTO>() {
        @Override
        public MovieTO createFromParcel(Parcel in) {
            MovieTO to = new MovieTO();
            to.id = in.readInt();
            to.atmoviesId = in.readString();
            to.goodCount = in.readInt();
            to.avgCount = in.readInt();
            to.badCount = in.readInt();
            to.neutralizedCount = in.readInt();
            to.nonSpoilerCount = in.readInt();
            to.hasReview = in.readByte() != 0;
            to.reviewUrl = in.readString();
            to.zhNameForQuery = in.readString();
            to.altQuery = in.readString();
            // readValue reads back the tag writeValue wrote, so a score written as null comes back
            // as null and the cast passes.
            to.imdbRating = (Double) in.readValue(Double.class.getClassLoader());
            to.tomatometer = (Integer) in.readValue(Integer.class.getClassLoader());
            to.trailerURL = in.readString();
            to.posterUrl = in.readString();
            return to;
        }

        @Override
        public MovieTO[] newArray(int size) {
            return new MovieTO[size];
        }
    };
}
