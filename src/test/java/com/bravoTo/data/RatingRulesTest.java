/*
 * Drives Ptt, Web and Movie through their setters and reads the derived values back. It checks the
 * PTT score and good-count share, the IMDb and Tomatometer scores with -1 for none, and what a
 * MovieTO rating record changes. A Parcel round trip closes the class. Each test builds its own
 * objects, so the tests share no state.
 */
package com.bravoTo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bravoTo.model.MovieTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PTT and web rating rules of Movie, Ptt and Web. */
@RunWith(RobolectricTestRunner.class)
public class RatingRulesTest {

    @Test
    public void pttRatingUsesActiveCountsThenTheFallbackCounts() {
        Ptt ptt = new Ptt();
        // With no counts set, the rating reads -1 (no score) and the good share reads 0.
        assertEquals(-1f, ptt.getRating(), 0f);
        assertEquals(0d, ptt.getGoodCntRate(), 0d);

        ptt.setGOOD(3);
        ptt.setNORMAL(1);
        ptt.setBAD(0);
        // The 8.75 of the trailing comment is expected back as 8.8, so the rating is rounded to
        // one decimal place.
        assertEquals(8.8f, ptt.getRating(), 0f);          // (30 + 5) / 4 = 8.75
        // 3 good out of 3 + 1 + 0 = 4 counted posts gives 0.75.
        assertEquals(0.75d, ptt.getGoodCntRate(), 0d);

        // Once goodCount and badCount are set, they replace the GOOD/NORMAL/BAD values in both
        // results.
        ptt.setGoodCount(2);
        ptt.setBadCount(1);
        assertEquals(6.7f, ptt.getRating(), 0f);          // 20 / 3, active counts win
        // 2 good of 2 + 1 = 3 is 0.666…, expected as 0.67, so the share is rounded to two
        // decimals.
        assertEquals(0.67d, ptt.getGoodCntRate(), 0d);
    }

    @Test
    public void webScoresOfZeroOrMinusOneMeanNoScore() {
        Movie movie = new Movie();
        // A Movie without any Web object still answers -1 for both scores.
        assertEquals(-1d, movie.getImdbRating(), 0d);
        assertEquals(-1, movie.getTomatometer());
        Web web = new Web();
        movie.setWeb(web);
        // An explicit -1 stored in Web reads back as no score.
        web.setImdb(-1);
        assertEquals(-1d, movie.getImdbRating(), 0d);
        assertEquals(-1, movie.getTomatometer());
        web.setImdb(7.9);
        web.setRtTmeter(88);
        assertEquals(7.9d, movie.getImdbRating(), 0d);
        assertEquals(88, movie.getTomatometer());
    }

    @Test
    public void ratingRecordReplacesThePttDataAndFillsTheWebScores() {
        Movie movie = new Movie();
        movie.setWeb(new Web());
        assertFalse(movie.hasPttSpoilerData());
        MovieTO to = new MovieTO();
        to.neutralizedCount = 2;
        to.imdbRating = 8.3;
        to.tomatometer = 93;
        to.trailerURL = "http://m.youtube.com/watch?v=abc";
        // The record carries only a neutralized count plus IMDb, Tomatometer and trailer values,
        // and each is checked below.
        movie.setJamesMovieData(to);
        assertTrue(movie.hasJamesMovieData());
        assertTrue(movie.hasPttSpoilerData());            // neutralized posts only
        // Neutralized posts count as spoiler data but add no good, normal or bad counts, so the
        // replaced PTT data still has rating -1.
        assertEquals(-1f, movie.getPtt().getRating(), 0f);
        assertEquals(8.3d, movie.getImdbRating(), 0d);
        assertEquals(93, movie.getTomatometer());
        assertEquals("http://m.youtube.com/watch?v=abc", movie.getTrailerUrl());
    }

    @Test
    public void movieWithoutWebOrPttDataParcelsWithNoScores() {
        Movie movie = new Movie();
        movie.setName("星河彼岸");
        Parcel parcel = Parcel.obtain();
        movie.writeToParcel(parcel, 0);
        // The read position must go back to 0 after writing, or createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        Movie back = Movie.CREATOR.createFromParcel(parcel);
        assertEquals("星河彼岸", back.getName());
        // The name survives the round trip, and the absent Web comes back as no IMDb score and no
        // PTT data.
        assertEquals(-1d, back.getImdbRating(), 0d);
        assertFalse(back.hasPttSpoilerData());
    }
}
