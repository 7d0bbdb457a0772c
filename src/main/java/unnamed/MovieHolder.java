package unnamed;

import com.bravoTo.data.Movie2;

/**
 * Holds one movie reference, fixed at construction.
 */
public class MovieHolder {
    public final Movie2 movie;

    public MovieHolder(Movie2 movie) {
        this.movie = movie;
    }

    public Movie2 getMovie() {
        return movie;
    }
}
