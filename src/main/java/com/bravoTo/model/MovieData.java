package com.bravoTo.model;

/**
 * Common base of the entries a movie list holds (Movie, TVMovie, TVFutureMovies), so that one
 * list helper can take any of them.
 */
public class MovieData {
}
