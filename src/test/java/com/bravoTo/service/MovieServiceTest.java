package com.bravoTo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravoTo.IMovieApp;
import com.bravoTo.data.CurrMovieData;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Sch;
import com.bravoTo.data.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import unnamed.MovieDatabase;

/**
 * Today's first-run data from the stand-in, parsed by the app's Gson into CurrMovieData, saved in
 * the movie cache and read back by theater and by city.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void currentDataIsParsedSavedAndReadBack() {
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        CurrMovieData data = CurrMovieService.getCurrentRunMovie();
        assertEquals("台北市", data.getCityData().get(0).getName());
        assertEquals(today, data.getSchedule().getDate());
        Movie first = data.getCurrMovList().getCurrmovielist().get(0);
        assertEquals("星河彼岸", first.getName());
        assertEquals(40, first.getPtt().getGOOD());

        MovieDatabase db = new MovieDatabase(IMovieApp.getInstance());
        db.saveCurrData(data);
        assertEquals(today, db.getPlayDate());
        assertEquals("http://www.atmovies.com.tw/", db.getPosterBaseUrl());

        // 台北信義威秀 (theater 11) shows three movies in four sessions
        Sch sch = db.getTheaterSchedule(11, true);
        assertEquals(4, sch.getSession().size());
        Session imax = sch.getSession().get(1);
        assertEquals("IMAX", imax.getType());
        assertEquals("12：00 | 19：40", imax.getSchedule());
        assertEquals("星河彼岸", imax.getMovie().getName());
        assertEquals(3, sch.getMovmap().size());

        // the movies of 台北市 (theaters 11, 12, 13) are all five current ones
        List<String> names = new ArrayList<>();
        for (Movie movie : db.getCurrMovies(1).getCurrmovielist()) {
            assertTrue(movie.isFirstRun());
            names.add(movie.getName());
        }
        assertEquals(List.of("星河彼岸", "午夜列車", "山城少年", "深海迷城", "最後一封信"), names);
        // 高雄市 (theater 41) shows three of them
        assertEquals(3, db.getCurrMovies(4).getCurrmovielist().size());
        assertNotNull(db.getTheatersByCity(4, true).get(41));
    }
}
