package com.bravoTo.service;

import com.bravoTo.IMovieApp;
import com.bravoTo.data.CurrMovieData;
import com.bravoTo.data.DvdMovies;
import com.bravoTo.data.FutureSchedule;
import com.bravoTo.data.Movie;
import com.bravoTo.data.MovieImages;
import com.bravoTo.data.MovieIntro;
import com.bravoTo.data.SecMovieData;
import com.bravoTo.data.TVFutureMovies;
import com.bravoTo.data.TVMovie;
import com.bravoTo.data.Trailer;
import com.bravoTo.data.UpMovieData;
import com.bravoTo.fragment.TVFutureMovFragment;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Static fetchers of the movie server over the app's own RestAdapter (IMovieApp). Call them off
 * the main thread. A failed request throws RetrofitError; a fetcher whose callers save or show
 * the result throws IllegalStateException when the server sends no data.
 */
public final class MovieService {

    interface MovieServer {
        @GET("/jsongen_curr_mov.php")
        CurrMovieData getCurrentRunMovie();

        @GET("/jsongen_sec_mov.php")
        SecMovieData getSecondRunMovie();

        @GET("/jsongen_up_mov.php")
        UpMovieData getUpcommingMovie(@Query("ver") String appVersionName);

        @GET("/jsongen_future_sch.php")
        FutureSchedule getFutureSchedule();

        @GET("/jsongen_dvd_mov.php")
        DvdMovies getDvdMovie();

        /** path is one of the TV list pages, e.g. jsongen_tv_mov_today_all.php. */
        @GET("/{path}")
        List<TVMovie> getTVMovie(@Path("path") String path);

        @GET("/jsongen_tv_future_mov.php")
        List<TVFutureMovies> getTVFutureMovie(@Query("category") String category);

        @GET("/jsongen_tv_more_times.php")
        TVMovie getTvMorePlayTimes(@Query("channel") String channel, @Query("time") String time,
                @Query("stype") int stype, @Query("date") String date);

        @GET("/jsongen_search.php")
        List<Movie> getMovieSearchResult(@Query("q") String query);

        @GET("/jsongen_cast_mov.php")
        List<Movie> getMoviesByCast(@Query("category") String category, @Query("name") String name);

        @GET("/jsongen_mov_images.php")
        MovieImages getMovieImages(@Query("movid") String movid);

        @GET("/jsongen_mov_intro.php")
        MovieIntro getMovieIntro(@Query("movid") String movid);

        @GET("/jsongen_mov_trailers.php")
        List<Trailer> getMovieTrailers(@Query("movid") String movid);
    }

    private static MovieServer server;

    private MovieService() {
    }

    static synchronized MovieServer server() {
        if (server == null) {
            server = IMovieApp.createRestAdapter().create(MovieServer.class);
        }
        return server;
    }

    /** Throws IllegalStateException with the given message when data is null. */
    static <T> T require(T data, String message) {
        if (data == null) {
            throw new IllegalStateException(message);
        }
        return data;
    }

    /** Future dates and the future sessions of every theater. */
    public static FutureSchedule getFutureSchedule() {
        return require(server().getFutureSchedule(), "No future schedule received");
    }

    public static DvdMovies getDvdMovie() {
        return require(server().getDvdMovie(), "No DVD data received");
    }

    /** The TV movies of one TV list page; null when the server sends none. */
    public static List<TVMovie> getTVMovie(String path) {
        return server().getTVMovie(path);
    }

    /** The coming days' TV movies of one category, one entry per date; null when none. */
    public static List<TVFutureMovies> getTVFutureMovie(TVFutureMovFragment.MovieCategory category) {
        return server().getTVFutureMovie(category.name());
    }

    /**
     * The airing of a movie on the channel (its catalog code) at date and time, with the movie's
     * other play times of the search type stype in its moretimes.
     */
    public static TVMovie getTvMorePlayTimes(String channel, String time, int stype, String date) {
        return server().getTvMorePlayTimes(channel, time, stype, date);
    }

    public static List<Movie> getMovieSearchResult(String query) {
        return require(server().getMovieSearchResult(query), "No search result received");
    }

    /** The movies of one person; category is the person's role (director or actor). */
    public static List<Movie> getMoviesByCast(String category, String name) {
        return require(server().getMoviesByCast(category, name), "No movies received");
    }

    /** The posters and backdrops of a movie. */
    public static MovieImages getMovieImages(String movid) {
        return require(server().getMovieImages(movid), "No images received");
    }

    /** The story and the people of a movie. */
    public static MovieIntro getMovieIntro(String movid) {
        return require(server().getMovieIntro(movid), "No intro received");
    }

    /** The trailers of a movie; empty when it has none. */
    public static List<Trailer> getMovieTrailers(String movid) {
        return require(server().getMovieTrailers(movid), "No trailers received");
    }
}
