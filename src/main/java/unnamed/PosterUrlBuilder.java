/*
 * Builds the image URL and request headers for a movie poster. A full poster URL on the movie
 * wins; otherwise the path's prefix picks one of two base locations, and a null, empty or "N/A"
 * path gives null.
 */
package unnamed;

import com.bravoTo.data.Movie;

public class PosterUrlBuilder {

    public static ImageUrl fromPath(String path) {
        // Comparing against the literals works for null, and the null test still runs before
        // startsWith, so null, empty and "N/A" all return null.
        if (!"".equals(path) && !"N/A".equals(path) && path != null) {
            if (path.startsWith("photo101")) {
                return new ImageUrl("http://www.atmovies.com.tw/" + path,
                        new RequestHeaders.Builder().build());
            }
            // Paths without the photo101 prefix go to the other host with explicit Host and
            // Referer headers.
            return new ImageUrl("http://l10l010l3322l1.photos.atmovies.com.tw:8080/film/" + path,
                    new RequestHeaders.Builder().header("Host", "l10l010l3322l1.photos.atmovies.com.tw:8080")
                            .header("Referer", "http://app2.atmovies.com.tw/film/").build());
        }
        return null;
    }

    public static ImageUrl fromMovie(Movie movie) {
        if (movie.getPosterUrl() != null) {
            return new ImageUrl(movie.getPosterUrl(),
                    new RequestHeaders.Builder().build());
        }
        return fromPath(movie.getPoster());
    }

    /**
     * Same rules as fromMovie, except photo101 paths are appended to posterBase: base "b/" and
     * path "photo101/x.jpg" give "b/photo101/x.jpg".
     */
    public static ImageUrl fromMovieWithBase(Movie movie, String posterBase) {
        if (movie.getPosterUrl() != null) {
            return new ImageUrl(movie.getPosterUrl(),
                    new RequestHeaders.Builder().build());
        }
        String path = movie.getPoster();
        if (!"".equals(path) && !"N/A".equals(path) && path != null) {
            if (path.startsWith("photo101")) {
                return new ImageUrl(posterBase + path,
                        new RequestHeaders.Builder().build());
            } else {
                return new ImageUrl("http://l10l010l3322l1.photos.atmovies.com.tw:8080/film/" + path,
                        new RequestHeaders.Builder().header("Host", "l10l010l3322l1.photos.atmovies.com.tw:8080")
                                .header("Referer", "http://app2.atmovies.com.tw/film/").build());
            }
        }
        return null;
    }
}
