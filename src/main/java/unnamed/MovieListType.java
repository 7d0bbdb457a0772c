package unnamed;

import com.bravoTo.R;
import com.bravoTo.data.Movie2;
import com.bravoTo.data.MovieDataMap;
import com.bravoTo.data.Ptt;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sort options of the movie lists, keyed by the id of their item in the sort menu. The name of
 * a constant is what MovieUtils and AppPrefs store as the chosen option.
 */
public enum MovieListType {
    /** Best PTT rating first; movies without a rating last. */
    UTILITY_SORT(R.id.sort_by_utility, "utility"),
    /** Newest release date first, or soonest first when reversed. */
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

    /** Keeps the movie ids whose saved entry is {movid: "ignore"}. */
    public void updateIgnoreList(List<MovieDataMap> maps) {
        ignoredIds.clear();
        for (MovieDataMap map : maps) {
            for (Object entry : map.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                if ("ignore".equals(e.getValue())) {
                    ignoredIds.add(String.valueOf(e.getKey()));
                }
            }
        }
    }

    /** Sorts in place; the sort is stable, so equal movies keep their order. */
    public void sort(List<? extends Movie2> movies, boolean reverse) {
        if (movies == null) {
            return;
        }
        Comparator<Movie2> comparator = comparator();
        Collections.sort(movies, reverse ? Collections.reverseOrder(comparator) : comparator);
    }

    public Comparator<Movie2> comparator() {
        switch (this) {
            case UTILITY_SORT:
                return new Comparator<Movie2>() {
                    @Override
                    public int compare(Movie2 a, Movie2 b) {
                        int byRating = Float.compare(ratingOf(b), ratingOf(a));
                        return byRating != 0 ? byRating : Integer.compare(countOf(b), countOf(a));
                    }
                };
            case RELEASE_DATE_SORT:
                return new Comparator<Movie2>() {
                    @Override
                    public int compare(Movie2 a, Movie2 b) {
                        return releaseOf(b).compareTo(releaseOf(a));
                    }
                };
            default:
                return new Comparator<Movie2>() {
                    @Override
                    public int compare(Movie2 a, Movie2 b) {
                        return Boolean.compare(ignoredIds.contains(a.getMovid()), ignoredIds.contains(b.getMovid()));
                    }
                };
        }
    }

    public static float ratingOf(Movie2 movie) {
        Ptt ptt = movie.getPtt();
        return ptt == null ? -1f : ptt.getRating();
    }

    public static int countOf(Movie2 movie) {
        Ptt ptt = movie.getPtt();
        if (ptt == null) {
            return 0;
        }
        return ptt.getActiveMineCnt() > 0 ? ptt.getActiveMineCnt() : ptt.getBackupActiveMineCnt();
    }

    /** Release dates come as yyyy/MM/dd or yyyy-MM-dd; a missing one sorts as the oldest. */
    public static java.util.Date releaseOf(Movie2 movie) {
        String release = movie.getRelease();
        return AppUtils.parseDate(release == null ? null : release.replace("-", "/"));
    }
}
