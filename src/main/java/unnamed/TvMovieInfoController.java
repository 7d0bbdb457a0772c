/*
 * Binds a TV listing's movie to its info views. refreshInfo sets up the theater button,
 * setupTvButtons shows or hides the intro and more-times buttons, and bindTvInfo adds the channel
 * and time line after the shared movie info.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;

import com.bravoTo.data.Movie;
import com.bravoTo.data.TVMovie;

public class TvMovieInfoController extends MovieInfoController {
	public TvMovieInfoViews holder;
	public final TVMovie tvMovie;
	public final Movie movie;

	public TvMovieInfoController(final Context context, final TvMovieInfoViews holder,
		final ListPopupWindow dropdownPopup, final TVMovie tvMovie) {
		this.context = context;
		this.holder = holder;
		this.tvMovie = tvMovie;
		this.movie = tvMovie.getMovie();
	}

	@Override public TvMovieInfoViews getViews() {
		return holder;
	}

	@Override public Movie getMovie() {
		return movie;
	}

	/**
	 * With neither id set, the theater button is only made unclickable, not hidden;
	 * setupTheaterButton runs only when an id exists.
	 */
	@Override public void refreshInfo() {
		if (movie.getImdbid() == null && movie.getMovid() == null) {
			holder.theaterButton.setClickable(false);
		} else {
			holder.theaterButton.setClickable(true);
			setupTheaterButton(holder.theaterButton);
		}
	}

	public void setupTvButtons() {
		if (movie.getMovid() != null) {
			setupIntroButton(holder.introButton);
		} else {
			holder.introButton.setVisibility(View.GONE);
		}

		// Only an mt value of exactly 1 shows the more-times button; each click builds a new
		// dialogs helper with the stored context.
		if (tvMovie.getMt() == 1) {
			holder.moreTimesButton.setVisibility(View.VISIBLE);
			holder.moreTimesButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(final View v) {
					final MovieTheaterDialogs dialogs = new MovieTheaterDialogs(
						context);
					dialogs.showTvMoreTimes(tvMovie);
				}
			});
		} else {
			holder.moreTimesButton.setVisibility(View.GONE);
		}
	}

	public void bindTvInfo(final String positionTip, final int section) {

		bindMovieInfo(positionTip);

		final String channel = tvMovie.getChannel();
		final String timeOfDay = tvMovie.getTime();
		final String date = tvMovie.getDate();
		String text = "";

		// Section 16 shows the channel, then the date and weekday in parentheses when a date
		// exists, then the time. Other sections show the channel and a labelled time.
		if (section != 16) {
			text =
				channel + "  時間: " + timeOfDay;
		} else {
			final String weekday = AppUtils
				.weekdayOf(date, "MM/dd");
			if (date != null) {
				text = date + "(" + weekday + ") ";
			}

			text = channel + "  " + text + timeOfDay;
		}

		holder.tvInfoText.setVisibility(View.VISIBLE);
		holder.tvInfoText.setText(text);
	}

}
