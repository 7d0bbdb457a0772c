/*
 * Immutable wrapper holding one Movie, which is read back through getMovie.
 */
package unnamed;

import com.bravoTo.data.Movie;

public class MovieHolder {
    public final Movie movie;

    public MovieHolder(Movie movie) {
        this.movie = movie;
    }

    public Movie getMovie() {
        return movie;
    }
}
