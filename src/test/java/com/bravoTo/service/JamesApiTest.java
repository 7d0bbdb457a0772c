/*
 * Boots the application's Dagger graph under Robolectric and uses StandInServer, started once for
 * the whole class. One test builds each class named in DaggerModule's INJECTS table with its
 * no-arg constructor and injects it. Others call a CurrMovFragment's injected jamesApi and check
 * the parsed ratings and posts. The post test fetches the same endpoint raw to compare dates with
 * what the server sent.
 */
package com.bravoTo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravoTo.IMovieApp;
import com.bravoTo.common.module.DaggerModule$$ModuleAdapter;
import com.bravoTo.fragment.CurrMovFragment;
import com.bravoTo.model.MinePost;
import com.bravoTo.model.MovieTO;
import com.bravoTo.model.PTTRatingData;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The application starts with its Dagger graph; every class of DaggerModule's injects can be
 * injected, and an injected JamesApi reads the rating server.
 */
@RunWith(RobolectricTestRunner.class)
public class JamesApiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void everyInjectsClassIsInjected() throws Exception {
        for (String key : DaggerModule$$ModuleAdapter.INJECTS) {
            // Each key has the form "members/" plus a class name; the prefix is cut before
            // loading, and the class needs an accessible no-arg constructor. The test passes when
            // inject completes for every key.
            Object target = Class.forName(key.substring("members/".length())).getDeclaredConstructor().newInstance();
            IMovieApp.getInstance().inject(target);
        }
    }

    @Test
    public void injectedJamesApiFetchesRatings() {
        CurrMovFragment fragment = new CurrMovFragment();
        IMovieApp.getInstance().inject(fragment);
        // The first record of the five is fatw10010001, with 3 good posts, IMDb 7.9 and a review.
        PTTRatingData ratings = fragment.jamesApi.getFirstReleasePTTRatingData();
        assertEquals(5, ratings.getMovieTOList().size());
        MovieTO first = ratings.getMovieTOList().get(0);
        assertEquals("fatw10010001", first.getAtmoviesId());
        assertEquals(3, first.getGoodCount());
        assertEquals(7.9d, first.getImdbRating(), 0d);
        assertTrue(first.hasReview());
    }

    @Test
    public void postDatesAreShiftedBackEightHours() throws Exception {
        CurrMovFragment fragment = new CurrMovFragment();
        IMovieApp.getInstance().inject(fragment);
        List<MinePost> posts = fragment.jamesApi.listMinePosts("fatw10010001", "GOOD");
        String raw;
        // The raw body is read without JamesApi so the converted dates can be compared with what
        // was actually sent.
        try (InputStream in = new URL("http://main-server.example/movies/fatw10010001/ptt-posts/GOOD").openStream()) {
            raw = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonArray sent = JsonParser.parseString(raw).getAsJsonArray();
        assertEquals(sent.size(), posts.size());
        for (int i = 0; i < posts.size(); i++) {
            // The server sends date as epoch milliseconds in a string. Each parsed Date must be
            // exactly 8 hours (28,800,000 ms) earlier.
            long sentMillis = Long.parseLong(sent.get(i).getAsJsonObject().get("date").getAsString());
            assertNotNull(posts.get(i).getDate());
            assertEquals(sentMillis - TimeUnit.HOURS.toMillis(8), posts.get(i).getDate().getTime());
        }
        assertEquals("爆", posts.get(0).getPushCntDisplay());
    }
}
