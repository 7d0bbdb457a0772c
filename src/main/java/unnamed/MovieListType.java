package unnamed;

import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.data.MovieDataMap;
import com.bravoTo.data.Ptt;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sort options of the movie lists, keyed by the id of their item in the sort menu. The name of
 * a constant is what MovieUtils and AppPrefs store as the chosen option.
 */
public enum MovieListType {
    /** Best PTT rating first; movies without a rating last. */
    UTILITY_SORT(R.id.sort_by_utility, "utility"),
    /** Newest release date first; movies without one last. */
    RELEASE_DATE_SORT(R.id.sort_by_release_date, "release_date"),
    /** No menu item: keeps the order, with the movies of the ignore list moved to the end. */
    IGNORE(0, "ignore");

    public final int menuItemId;
    public final String sortKey;
    public final Set<String> ignoredIds = new HashSet<String>();

    MovieListType(int menuItemId, String sortKey) {
        this.menuItemId = menuItemId;
        this.sortKey = sortKey;
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    public String getSortKey() {
        return sortKey;
    }

    /** The option of a sort menu item, or null for any other item. */
    public static MovieListType fromMenuItemId(int menuItemId) {
        for (MovieListType type : values()) {
            if (type.menuItemId != 0 && type.menuItemId == menuItemId) {
                return type;
            }
        }
        return null;
    }

    public static MovieListType fromSortKey(String sortKey) {
        for (MovieListType type : values()) {
            if (type.sortKey.equals(sortKey)) {
                return type;
            }
        }
        return null;
    }

    /** Keeps the ids of the saved movie maps; like MovieUtils.isIgnored it matches by id alone. */
    public void updateIgnoreList(List<MovieDataMap> maps) {
        ignoredIds.clear();
        for (MovieDataMap map : maps) {
            for (Object key : map.keySet()) {
                ignoredIds.add(String.valueOf(key));
            }
        }
    }

    /**
     * Sorts in place, stably. reverse turns the order of the ratings or dates round; movies
     * without a rating or a release date stay last either way.
     */
    public void sort(List<? extends Movie> movies, boolean reverse) {
        if (movies == null) {
            return;
        }
        Collections.sort(movies, comparator(reverse));
    }

    public Comparator<Movie> comparator() {
        return comparator(false);
    }

    public Comparator<Movie> comparator(final boolean reverse) {
        switch (this) {
            case UTILITY_SORT:
                return new Comparator<Movie>() {
                    @Override
                    public int compare(Movie a, Movie b) {
                        float ra = ratingOf(a), rb = ratingOf(b);
                        if ((ra < 0) != (rb < 0)) {
                            return ra < 0 ? 1 : -1;
                        }
                        int byRating = Float.compare(rb, ra);
                        if (byRating == 0) {
                            byRating = Integer.compare(countOf(b), countOf(a));
                        }
                        return reverse ? -byRating : byRating;
                    }
                };
            case RELEASE_DATE_SORT:
                return new Comparator<Movie>() {
                    @Override
                    public int compare(Movie a, Movie b) {
                        Date da = releaseOf(a), db = releaseOf(b);
                        boolean missingA = da.getTime() == Long.MIN_VALUE, missingB = db.getTime() == Long.MIN_VALUE;
                        if (missingA != missingB) {
                            return missingA ? 1 : -1;
                        }
                        return reverse ? da.compareTo(db) : db.compareTo(da);
                    }
                };
            default:
                return new Comparator<Movie>() {
                    @Override
                    public int compare(Movie a, Movie b) {
                        return Boolean.compare(ignoredIds.contains(a.getMovid()), ignoredIds.contains(b.getMovid()));
                    }
                };
        }
    }

    public static float ratingOf(Movie movie) {
        Ptt ptt = movie.getPtt();
        return ptt == null ? -1f : ptt.getRating();
    }

    public static int countOf(Movie movie) {
        Ptt ptt = movie.getPtt();
        if (ptt == null) {
            return 0;
        }
        return ptt.getActiveMineCnt() > 0 ? ptt.getActiveMineCnt() : ptt.getBackupActiveMineCnt();
    }

    /** Release dates come as yyyy/MM/dd or yyyy-MM-dd; a missing one sorts as the oldest. */
    public static Date releaseOf(Movie movie) {
        String release = movie.getRelease();
        return AppUtils.parseDate(release == null ? null : release.replace("-", "/"));
    }
}
