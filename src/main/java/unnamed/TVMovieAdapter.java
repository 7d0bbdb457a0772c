package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravoTo.R;
import com.bravoTo.data.TVMovie;

import java.util.List;

/**
 * Adapter over the TV airings of one TV tab. Each row is a movie row with its channel and time
 * and, where the airing has other play times, the "more times" button.
 */
public class TVMovieAdapter extends MovieRowAdapter {
  public List<TVMovie> movies;
  /** 16 shows the airing's date before its time (the weekly tab). */
  public int section;

  public TVMovieAdapter(Context context, String tabName, List<TVMovie> movies, int section) {
    super(context);
    this.movies = movies;
    this.section = section;
  }

  public TVMovieAdapter(Context context, String tabName, List<TVMovie> movies) {
    this(context, tabName, movies, 0);
  }

  public TVMovieAdapter(Context context, String tabName, List<TVMovie> movies, String date) {
    this(context, tabName, movies, 0);
    setMoviesForDate(movies, date);
  }

  public void setMovies(List<TVMovie> movies) {
    this.movies = movies;
    notifyDataSetChanged();
  }

  /** The airings of one date; those without their own date get it, so their start time is known. */
  public void setMoviesForDate(List<TVMovie> movies, String date) {
    if (movies != null) {
      for (TVMovie tvMovie : movies) {
        if (tvMovie.getDate() == null) {
          tvMovie.setDate(date);
        }
      }
    }
    setMovies(movies);
  }

  @Override
  public int getCount() {
    return movies == null ? 0 : movies.size();
  }

  @Override
  public TVMovie getItem(int position) {
    return movies.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TvMovieInfoViews views;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.listview_tv_movie, parent, false);
      views = new TvMovieInfoViews(convertView);
    } else {
      views = (TvMovieInfoViews) convertView.getTag();
    }

    TVMovie tvMovie = getItem(position);
    ImageLoader.with(context).load(PosterUrlBuilder.fromMovie(tvMovie.getMovie()))
        .apply(new ImageOptions().placeholder(R.drawable.placeholder)).into(views.poster);

    TvMovieInfoController controller = new TvMovieInfoController(context, views, createPopupWindow(), tvMovie);
    controller.cityId = AppPrefs.getCityId();
    controller.bindTvInfo(null, section);
    controller.setupTvButtons();
    controller.refreshInfo();
    controller.setupRatings();
    controller.refreshRating();
    controller.setupMoreButton();
    controller.setupReviewButton();
    return convertView;
  }
}
