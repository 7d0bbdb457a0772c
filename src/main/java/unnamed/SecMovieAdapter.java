/*
 * List adapter over a SecMovieData movie list that builds one row per movie. It reuses or inflates
 * a row view, loads the poster through the image loader tied to the "secMov" page fragment, and
 * hands the row to a MovieInfoController for text, buttons and ratings. The context must be a
 * MainActivity, because getView casts it to reach the pager adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.data.SecMovieData;

import java.util.List;

public class SecMovieAdapter extends MovieRowAdapter {
  public List<Movie> movies;
  public int cityId;

  public SecMovieAdapter(Context context, SecMovieData movieList, String posterBase, int cityId) {
    super(context);
    this.movies = movieList.getSecMovList();
    this.cityId = cityId;
  }

  @Override
  public int getCount() {
    return this.movies.size();
  }

  @Override
  public Movie getItem(int position) {
    return this.movies.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, so an item's id changes whenever the list order changes.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    MovieInfoViews views;
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.listview_default, parent, false);
      views = new MovieInfoViews(convertView);
    } else {
      // A recycled row is expected to carry its MovieInfoViews holder as the view tag.
      views = (MovieInfoViews) convertView.getTag();
    }

    final Movie movie = getItem(position);

    // poster
    MainActivity activity = (MainActivity) context;
    MainPagerAdapter pagerAdapter = activity.getPagerAdapter();
    // The poster load is tied to the page fragment registered under the "secMov" label in
    // MainPagerAdapter.
    ImageRequest<Drawable> requestBuilder = ImageLoader.with(pagerAdapter.getFragment(MainPagerAdapter.positions.get("secMov").intValue())).load(PosterUrlBuilder.fromMovie(movie));
    requestBuilder.apply(
            new ImageOptions().placeholder(R.drawable.placeholder));
    requestBuilder.into(views.poster);

    // buttons, ratings, etc.
    MovieInfoController controller = new MovieInfoController(context, views, createPopupWindow(), movie, cityId);

    controller.refreshInfo();
    controller.refreshButtons(true);
    controller.bindMovieInfo(null);
    controller.setupRatings();

    // Every row is marked bookable, both on the book button's tag and on the movie itself.
    views.bookButton.setTag(R.string.key_can_book, true);
    controller.refreshRating();
    movie.setCanBook(true);
    controller.setupMoreButton();
    controller.setupReviewButton();

    return convertView;
  }


}
