/*
 * Holds one movie's listing data and derives display values from it: a search query string, TV air
 * start and end times, a theater session time, a trailer link, a rating-label drawable and scores
 * read through its Web and Ptt objects. setJamesMovieData merges a MovieTO into these fields,
 * replacing ptt and updating the scores on an existing web. getGoogleQueryString, getTvBeginDate,
 * getTvEndDate and getTvChannel store their result in a field and return that stored value on
 * later calls, so later edits to the source fields are not reflected. Parcelling carries a subset
 * of the fields in a fixed order, and equality and hashing follow movid.
 */
package com.bravoTo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravoTo.R;
import com.bravoTo.model.MovieData;
import com.bravoTo.model.MovieTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.CrashReporter;

/**
 * Parcelable movie data.
 */
public class Movie extends MovieData implements Parcelable {

    public static final String TAG = "Movie";

    /**
     * Sentinel for a missing score; getImdbRating and getTomatometer also report a stored 0 as
     * this value.
     */
    public static final int NO_DATA = -1;

    public String name;

    public String enname;

    public String imdbid;

    public String movid;

    /**
     * Holds a trailer id rather than a full link: setJamesMovieData keeps only the text after the
     * first '=', getTrailerUrl adds the prefix, and the value "N/A" means no trailer.
     */
    public String trailer;

    public String poster;

    public boolean hasReview;

    public String reviewUrl;

    public String release; 

    public String posterUrl;

    public int isInTheater;

    public int id;

    /**
     * Running time in minutes; getTvEndDate adds it to the TV start time, and 0 means no end time
     * can be derived.
     */
    public int length;

    public boolean isFirstRun;

    public boolean canBook;

    public Ptt ptt;

    public Web web;

    /**
     * Source of the TV date, time and channel; while it is null, getTvBeginDate, getTvEndDate and
     * getTvChannel return null. It is not written to the parcel.
     */
    public TVMovie tvMovie;

    /**
     * Filled by the first successful getTvBeginDate call and never cleared in this class, so a
     * later change to tvMovie does not move it.
     */
    public Date tvBeginDate;

    /**
     * Filled by getTvEndDate from the start date and length; like the start date, it is never
     * cleared here.
     */
    public Date tvEndDate;

    public boolean isNowOnTV;

    /**
     * Copied from tvMovie on the first getTvChannel call. A value restored from a parcel is
     * returned only once a tvMovie is set, because getTvChannel checks tvMovie first.
     */
    public String tvChannel;

    public boolean hasJamesMovieData;

    public String zhNameForQuery;

    public String altQuery;

    /**
     * Stored by getTvChannel's sibling getGoogleQueryString; once filled it is returned as is,
     * even if name, zhNameForQuery or altQuery change later.
     */
    public String googleQueryString;

    public String selectedSessionDateStr; // format: yyyy/MM/dd
    public String selectedSessionTimeStr; // format: HH：mm

    /**
     * Compared case-insensitively in getRateLabelImageResId; null or any unlisted text gives 0.
     */
    public String rlabel = null;

    /**
     * Created on first use by the getters below; transient, so Java serialization skips them and
     * they are rebuilt when next needed.
     */
    public transient SimpleDateFormat sdf;
    public transient SimpleDateFormat sdfWC;

    /**
     * Catch-all for properties without a field; getAdditionalProperties hands out this same map,
     * so callers can modify it.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public boolean canBook() {
        return canBook;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests only on movid. If either side's movid is null, only the same object is equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Movie)) {
            return false;
        }

        Movie that = (Movie) o;
        return (this.movid != null && that.getMovid() != null)? this.movid.equals(that.getMovid()) : false;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getAltQuery() {
        return altQuery;
    }

    public String getEnname() {
        return enname;
    }

    /**
     * Builds the search text on the first call. With zhNameForQuery "A" and altQuery "B" the
     * result is "A OR B"; with only zhNameForQuery it is just "A"; with zhNameForQuery null it is
     * name, and altQuery is ignored.
     */
    public String getGoogleQueryString() {
        if (googleQueryString != null) {
            return googleQueryString;
        }

        if (zhNameForQuery == null) {
            googleQueryString = name;
            return googleQueryString;
        }

        googleQueryString = zhNameForQuery;
        if (altQuery != null) {
            googleQueryString += " OR " + altQuery;
        }
        return googleQueryString;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Collapses a missing Web, a stored 0 and a stored NO_DATA into NO_DATA, so callers need to
     * test for only one value.
     */
    public double getImdbRating() {
        if (this.web == null) {
            return NO_DATA;
        }

        if (this.web.getImdb() == 0 || this.web.getImdb() == NO_DATA) {
            return NO_DATA;
        }

        return this.web.getImdb();
    }

    public String getImdbid() {
        return imdbid;
    }

    public int getLength() {
        return length;
    }

    public String getMovid() {
        return movid;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public Ptt getPtt() {
        return ptt;
    }

    /**
     * Find the corresponding rate drawable resource used to show in front of movie's name.
     *
     * @return  drawable resource. Will return 0 if can not find corresponding rate logo
     */
    public int getRateLabelImageResId() {
        if (rlabel == null) {
            return 0;
        }

        if (rlabel.equalsIgnoreCase("f2")) {
            return R.drawable.cer_f2;
        } else if (rlabel.equalsIgnoreCase("f5")) {
            return R.drawable.cer_f5;
        } else if (rlabel.equalsIgnoreCase("pg")) {
            return R.drawable.cer_pg;
        } else if (rlabel.equalsIgnoreCase("g")) {
            return R.drawable.cer_g;
        } else if (rlabel.equalsIgnoreCase("p")) {
            return R.drawable.cer_p;
        } else if (rlabel.equalsIgnoreCase("r")) {
            return R.drawable.cer_r;
        } else {
            return 0;
        }
    }

    public String getRelease() {
        return release;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }

    public String getRlabel() {
        return rlabel;
    }

    /**
     * No separator between date and time because getTvBeginDate concatenates tvMovie's date and
     * time strings directly.
     */
    private SimpleDateFormat getSimpleDateFormat() {
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        }

        return sdf;
    }
    /**
     * Has no year field, so a parsed result carries the SimpleDateFormat default year;
     * getTvBeginDate replaces it with the current year.
     */
    public SimpleDateFormat getSimpleDateFormatWC() {
        if (sdfWC == null) {
            sdfWC = new SimpleDateFormat("MM/ddHH:mm");
        }

        return sdfWC;
    }

    /**
     * Joins the selected session date and time into a Date. A missing part is filled in and stored
     * back in the field: the time defaults to midnight and the date to today, so later calls reuse
     * those values. The two strings are joined without a separator to match the parse pattern,
     * which uses the full-width colon like the field format and the default time. A parse failure
     * is reported and gives null.
     */
    public Date getTheaterSessionBeginDate() {
        if (selectedSessionTimeStr == null) {
            selectedSessionTimeStr = "00：00";
        }
        if (selectedSessionDateStr == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            selectedSessionDateStr = sdf.format(new Date());
        }

        try {
            SimpleDateFormat sessionFormat = new SimpleDateFormat("yyyy/MM/ddHH：mm");
            return sessionFormat.parse(selectedSessionDateStr + selectedSessionTimeStr);
        } catch (ParseException e) {
            CrashReporter.report(e);
        }

        return null;
    }

    /**
     * Same sentinel rules as getImdbRating, applied to the Tomatometer score.
     */
    public int getTomatometer() {
        if (web == null) {
            return NO_DATA;
        }

        if (web.getRtTmeter() == 0 || web.getRtTmeter() == NO_DATA) {
            return NO_DATA;
        }

        return web.getRtTmeter();
    }

    public String getTrailer() {
        return trailer;
    }

    /**
     * Gives null for no trailer or "N/A"; otherwise the stored id is appended to a fixed YouTube
     * watch address.
     */
    public String getTrailerUrl() {
        if (trailer == null) {
            return null;
        }

        return "N/A".equals(trailer)? null : "http://m.youtube.com/watch?v=" + trailer;
    }

    /**
     * Works out the air start from tvMovie and stores it in tvBeginDate. A date containing '-' is
     * parsed with the full-year pattern. A date without '-' is parsed with the month/day pattern
     * and given the current year, so "MM/dd" plus "HH:mm" becomes that day in this year. Without a
     * date, the time is placed on today or tomorrow. Any exception, including a malformed time, is
     * reported and returns null without storing anything, so the next call tries again.
     */
    public Date getTvBeginDate() {
        // This check runs before the stored value is consulted, so a stored start is hidden once
        // tvMovie or its time is null.
        if (tvMovie == null || tvMovie.getTime() == null) {
            return null;
        }
        if (tvBeginDate != null) {
            return tvBeginDate;
        }

        try {
            Calendar cal = Calendar.getInstance();
            String dateStr = tvMovie.getDate();
            if (dateStr != null) {
                if (!dateStr.contains("-")) {
                    int year = cal.get(Calendar.YEAR);
                    // The time is trimmed only in this branch. The year is read before setTime
                    // overwrites cal's fields.
                    cal.setTime(getSimpleDateFormatWC().parse(dateStr + tvMovie.getTime().trim()));
                    cal.set(Calendar.YEAR, year);
                } else {
                    cal.setTime(getSimpleDateFormat().parse(dateStr + tvMovie.getTime()));
                }

            } else {
                // try to guess the date .. the time should be of the nearest future
                Calendar now = Calendar.getInstance();
                // Expects "HH:mm"; a time without a colon throws on tokens[1], and the catch below
                // turns that into null.
                String[] tokens = tvMovie.getTime().split("\\:");
                now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tokens[0]));
                now.set(Calendar.MINUTE, Integer.parseInt(tokens[1]));

                // Here cal still holds the current moment. At 21:00, a time of 20:30 is already
                // past, so it moves to 20:30 the next day; when isNowOnTV is set it stays on
                // today.
                if (now.getTime().before(cal.getTime()) && !isNowOnTV) {
                    // shift one day in the future
                    now.setTimeInMillis(now.getTimeInMillis() + TimeUnit.DAYS.toMillis(1));
                }
                cal = now;
            }

            tvBeginDate = cal.getTime();
        } catch (Exception e) {
            CrashReporter.report(e);
            return null;
        }

        return tvBeginDate;
    }

    public String getTvChannel() {
        if (tvMovie == null || tvMovie.getChannel() == null) {
            return null;
        }

        if(tvChannel == null) {
            tvChannel = tvMovie.getChannel();
        }
        return tvChannel;
    }

    /**
     * End equals start plus length minutes: a 20:00 start with length 120 gives 22:00. Returns
     * null when there is no start or length is 0, and stores the result like the start.
     */
    public Date getTvEndDate() {
        if (getTvBeginDate() == null || length == 0) {
            return null;
        }
        if (tvEndDate != null) {
            return tvEndDate;
        }

        // add movie length to begin date
        tvEndDate = new Date(getTvBeginDate().getTime() + TimeUnit.MINUTES.toMillis(length));
        return tvEndDate;
    }

    public Web getWeb() {
        return web;
    }

    public String getZhNameForQuery() {
        return zhNameForQuery;
    }

    public boolean hasJamesMovieData() {
        return hasJamesMovieData;
    }

    /**
     * True when the good, average and bad counts sum above zero or the neutralized count is
     * positive; the upper-case fallback counts are not considered.
     */
    public boolean hasPttSpoilerData() {
        if (ptt == null) {
            return false;
        }

        return ptt.getActiveMineCnt() > 0 || ptt.getNeutralizedCount() > 0;
    }

    public boolean hasReview() {
        return hasReview;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only movid; without a movid the hash comes from the
        // superclass.
        if (movid == null) {
            return super.hashCode();
        }

        return this.movid.hashCode();
    }

    public boolean isFirstRun() {
        return isFirstRun;
    }

    public int isInTheater() {
        return isInTheater;
    }

    public boolean isNowOnTV() {
        return isNowOnTV;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setAltQuery(String altQuery) {
        this.altQuery = altQuery;
    }

    public void setCanBook(boolean canBook) {
        this.canBook = canBook;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    public void setFirstRun(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    public void setHasReview(boolean hasReview) {
        this.hasReview = hasReview;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImdbid(String imdbid) {
        this.imdbid = imdbid;
    }

    public void setInTheater(int isInTheater) {
        this.isInTheater = isInTheater;
    }

    public void setIsNowOnTV(boolean isNowOnTV) {
        this.isNowOnTV = isNowOnTV;
    }

    /**
     * Merges a MovieTO into this movie and sets hasJamesMovieData. ptt is replaced by a new Ptt
     * carrying only the dto's id and count fields, so any upper-case fallback counts on the old
     * ptt are dropped. The IMDb and Tomatometer scores are copied only when web already exists and
     * the dto value is non-null, and the Tomatometer passes through byteValue. Setting
     * zhNameForQuery and altQuery does not clear a stored googleQueryString.
     */
    public void setJamesMovieData(MovieTO dto) {
        hasJamesMovieData = true;

        Ptt p = new Ptt();
        p.setId(dto.getId());
        p.setGoodCount(dto.getGoodCount());
        p.setAvgCount(dto.getAvgCount());
        p.setBadCount(dto.getBadCount());
        p.setNeutralizedCount(dto.getNeutralizedCount());
        p.setNonSpoilerCount(dto.getNonSpoilerCount());
        setPtt(p);

        setHasReview(dto.hasReview());
        setZhNameForQuery(dto.getZhNameForQuery());
        setAltQuery(dto.getAltQuery());
        reviewUrl = dto.getReviewUrl();

        if (web != null) {
            if (dto.getImdbRating() != null) {
                web.setImdb(dto.getImdbRating().doubleValue());
            }
            if (dto.getTomatometer() != null) {
                web.setRtTmeter(dto.getTomatometer().byteValue());
            }
        }

        if (dto.getTrailerURL() != null) {
            // Keeps the trimmed text after the first '=', so "...?v=abc " stores "abc" for
            // getTrailerUrl to rebuild; a value without '=' is stored unchanged.
            if (dto.getTrailerURL().contains("=")) {
                trailer = dto.getTrailerURL().substring(dto.getTrailerURL().indexOf("=") + 1).trim();
            } else {
                trailer = dto.getTrailerURL();
            }
        }

        posterUrl = dto.getPosterUrl();
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMovid(String movid) {
        this.movid = movid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the same flag as setIsNowOnTV.
     */
    public void setNowOnTV(boolean isNowOnTV) {
        this.isNowOnTV = isNowOnTV;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPtt(Ptt ptt) {
        this.ptt = ptt;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setRlabel(String rlabel) {
        this.rlabel = rlabel;
    }

    public void setSelectedSessionDateStr(String date) {
        this.selectedSessionDateStr = date;
    }

    public void setSelectedSessionTimeStr(String time) {
        this.selectedSessionTimeStr = time;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setTvMovie(TVMovie tvMovie) {
        this.tvMovie = tvMovie;
    }

    public void setWeb(Web web) {
        this.web = web;
    }

    public void setZhNameForQuery(String zhName) {
        zhNameForQuery = zhName;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A new Web and Ptt are always
     * attached, so an unparcelled movie never has a null web or ptt, even if the parcelled one
     * did.
     */
    public static final Parcelable.Creator<Movie> CREATOR = new Parcelable.Creator<Movie>() {
        public Movie createFromParcel(Parcel in) {
            Movie movie = new Movie();
            Ptt ptt = new Ptt();
            Web web = new Web();

            movie.name = in.readString();
            movie.enname = in.readString();
            movie.imdbid = in.readString();
            movie.movid = in.readString();
            movie.trailer = in.readString();
            movie.poster = in.readString();
            movie.release = in.readString();
            movie.id = in.readInt();
            movie.length = in.readInt();
            movie.isFirstRun = (in.readByte() != 0);
            movie.hasReview = (in.readByte() != 0);
            movie.reviewUrl = in.readString();
            movie.isNowOnTV = (in.readByte() != 0);
            movie.tvChannel = in.readString();

            web.setImdb(in.readDouble());
            web.setRtTmeter(in.readInt());
            movie.setWeb(web);

            ptt.setId(in.readInt());
            ptt.setGOOD(in.readInt());
            ptt.setGOODRe(in.readInt());
            ptt.setNORMAL(in.readInt());
            ptt.setNORMALRe(in.readInt());
            ptt.setBAD(in.readInt());
            ptt.setBADRe(in.readInt());
            ptt.setGoodCount(in.readInt());
            ptt.setNeutralizedCount(in.readInt());
            ptt.setBadCount(in.readInt());
            ptt.setAvgCount(in.readInt());
            movie.setPtt(ptt);

            return movie;
        }

        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format and must match createFromParcel read for read.
     * A missing web or ptt is written as an empty one. posterUrl, canBook,
     * isInTheater, rlabel, tvMovie, hasJamesMovieData, the query fields, nonSpoilerCount and the
     * session strings are not written, so they come back as defaults.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Substituting empty objects keeps the record length fixed, so the reader, which reads
        // these values on every call, stays aligned.
        Web web = this.web == null ? new Web() : this.web;
        Ptt ptt = this.ptt == null ? new Ptt() : this.ptt;
        dest.writeString(name);
        dest.writeString(enname);
        dest.writeString(imdbid);
        dest.writeString(movid);
        dest.writeString(trailer);
        dest.writeString(poster);
        dest.writeString(release);
        dest.writeInt(id);
        dest.writeInt(length);
        dest.writeByte((byte) (isFirstRun ? 1 : 0));
        dest.writeByte((byte) (hasReview ? 1 : 0));
        dest.writeString(reviewUrl);
        dest.writeByte((byte) (isNowOnTV ? 1 : 0));
        dest.writeString(tvChannel);
        dest.writeDouble(web.getImdb());
        dest.writeInt(web.getRtTmeter());

        dest.writeInt(ptt.getId());
        dest.writeInt(ptt.getGOOD());
        dest.writeInt(ptt.getGOODRe());
        dest.writeInt(ptt.getNORMAL());
        dest.writeInt(ptt.getNORMALRe());
        dest.writeInt(ptt.getBAD());
        dest.writeInt(ptt.getBADRe());
        dest.writeInt(ptt.getGoodCount());
        dest.writeInt(ptt.getNeutralizedCount());
        dest.writeInt(ptt.getBadCount());
        dest.writeInt(ptt.getAvgCount());
    }
}
