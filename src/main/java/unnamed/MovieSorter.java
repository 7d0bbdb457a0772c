package unnamed;

import android.content.Context;

import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Sch;
import com.bravoTo.data.Session;
import com.bravoTo.data.TVMovie;
import com.bravoTo.data.Theaters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Sorts the lists of the tabs by the chosen sort option. setSortType takes the id of a sort menu
 * item; any other id clears the choice, and the option saved for the list's tag is used instead.
 */
public class MovieSorter {
    public MovieListType sortType;
    public String sortKey = MovieListType.UTILITY_SORT.getSortKey();

    public MovieSorter(Context context) {
    }

    public void setSortType(int menuItemId) {
        sortType = MovieListType.fromMenuItemId(menuItemId);
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public final MovieListType typeFor(String tag) {
        if (sortType != null) {
            return sortType;
        }
        return tag == null ? MovieListType.UTILITY_SORT : MovieUtils.getSortType(tag);
    }

    /**
     * Upcoming movies come soonest first by release date, which their menu also shows for the utility
     * sort (the default); the other lists newest first.
     */
    public void sortMovies(List<? extends Movie> movies, String tag) {
        boolean upcoming = "UpMovFragment".equals(tag);
        MovieListType type = typeFor(tag);
        (upcoming && type == MovieListType.UTILITY_SORT ? MovieListType.RELEASE_DATE_SORT : type).sort(movies, upcoming);
    }

    /** Orders a theater's sessions by their movies. */
    public void sortSessions(Sch schedule) {
        if (schedule == null) {
            return;
        }
        final Comparator<Movie> byMovie = typeFor(null).comparator();
        Collections.sort(schedule.getSession(), new Comparator<Session>() {
            @Override
            public int compare(Session a, Session b) {
                if (a.getMovie() == null || b.getMovie() == null) {
                    return Boolean.compare(a.getMovie() == null, b.getMovie() == null);
                }
                return byMovie.compare(a.getMovie(), b.getMovie());
            }
        });
    }

    /**
     * Orders the theaters of a movie: R.string.dialog_arrange_distance by distance (theaters with
     * no known distance last), R.string.dialog_arrange_default bookable theaters first, then by id.
     */
    public void sortSchedules(List<Sch> schedules, int order) {
        if (schedules == null) {
            return;
        }
        if (order == R.string.dialog_arrange_distance) {
            Collections.sort(schedules, new Comparator<Sch>() {
                @Override
                public int compare(Sch a, Sch b) {
                    Theaters ta = a.getTheadata(), tb = b.getTheadata();
                    boolean knownA = ta != null && ta.getIs_distance(), knownB = tb != null && tb.getIs_distance();
                    if (knownA != knownB) {
                        return knownA ? -1 : 1;
                    }
                    return knownA ? Double.compare(ta.getDistance(), tb.getDistance()) : 0;
                }
            });
        } else {
            Collections.sort(schedules, new Comparator<Sch>() {
                @Override
                public int compare(Sch a, Sch b) {
                    int bookingA = a.getTheadata() == null ? 0 : a.getTheadata().getIs_booking();
                    int bookingB = b.getTheadata() == null ? 0 : b.getTheadata().getIs_booking();
                    return bookingA != bookingB ? Integer.compare(bookingB, bookingA) : Integer.compare(idOf(a), idOf(b));
                }
            });
        }
    }

    public static int idOf(Sch sch) {
        return sch.getTheadata() != null ? sch.getTheadata().getId() : sch.getTheaid();
    }

    /**
     * Orders TV airings by the sort key: the release-date option orders them by air time, parsed
     * from "date time" with the given pattern (unparsable times last); the others by their movies.
     */
    public void sortTvMovies(List<TVMovie> tvMovies, final String dateTimePattern) {
        if (tvMovies == null) {
            return;
        }
        MovieListType type = MovieListType.fromSortKey(sortKey);
        if (type == MovieListType.RELEASE_DATE_SORT) {
            final SimpleDateFormat format = new SimpleDateFormat(dateTimePattern);
            Collections.sort(tvMovies, new Comparator<TVMovie>() {
                @Override
                public int compare(TVMovie a, TVMovie b) {
                    return airTimeOf(a, format).compareTo(airTimeOf(b, format));
                }
            });
        } else {
            final Comparator<Movie> byMovie = (type == null ? MovieListType.UTILITY_SORT : type).comparator();
            Collections.sort(tvMovies, new Comparator<TVMovie>() {
                @Override
                public int compare(TVMovie a, TVMovie b) {
                    if (a.getMovie() == null || b.getMovie() == null) {
                        return Boolean.compare(a.getMovie() == null, b.getMovie() == null);
                    }
                    return byMovie.compare(a.getMovie(), b.getMovie());
                }
            });
        }
    }

    public static Date airTimeOf(TVMovie tvMovie, SimpleDateFormat format) {
        try {
            return format.parse(tvMovie.getDate() + " " + tvMovie.getTime().trim());
        } catch (ParseException | RuntimeException e) {
            return new Date(Long.MAX_VALUE);
        }
    }
}
