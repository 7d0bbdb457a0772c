/*
 * Opens a share dialog with the movie's description and a callback that reports the share, using
 * category "Movie on TV" when a TV begin date is set and "Movie" otherwise.
 */
package unnamed;

import android.view.View;

import com.bravoTo.data.Movie;

public final class ShareAction implements MovieMenuAction.MovieAction {
    @Override
    public void perform(View view, Movie movie) {
        String category = movie.getTvBeginDate() != null ? "Movie on TV" : "Movie";
        AppDialogs.showShareDialog(view.getContext(),
                MovieUtils.describeMovie(movie),
                new ShareAnalyticsCallback(view, category, movie));
    }
}
