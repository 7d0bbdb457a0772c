/*
 * Adapts movie lists to rows built by MovieInfoController. The three constructors handle
 * now-showing movies, upcoming movies and a plain list. Each one fixes cityId, pageType and
 * whether there is a poster base, and only the first sets nowShowing. getView reuses a row's
 * MovieInfoViews through the view tag and loads the poster. It sets the booking flag, then runs a
 * new controller's refresh and setup calls in a fixed order.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.CurrMovList;
import com.bravoTo.data.Movie;
import com.bravoTo.data.UpMovieData;

import java.util.List;

/**
 * A list of movie rows: a city's movies now showing (with the theaters button that opens their
 * sessions), the upcoming movies, or a DVD ranking (each row numbered by its rank).
 */
public class MovieListAdapter extends MovieRowAdapter {
    public List<Movie> movies;
    public String posterBase;
    public int cityId;
    public boolean nowShowing;
    public boolean ranked;
    /** The page of the home screen the list is on, in MainPagerAdapter.pageTypes. */
    public String pageType;

    public MovieListAdapter(Context context, CurrMovList movieList, int cityId) {
        super(context);
        this.movies = movieList.getCurrmovielist();
        this.posterBase = movieList.getPosterBase();
        this.cityId = cityId;
        // Only this constructor sets nowShowing; the other two leave it false, so their rows hide
        // the theaters button.
        this.nowShowing = true;
        this.pageType = "currMov";
    }

    public MovieListAdapter(Context context, UpMovieData upMovieData) {
        super(context);
        this.movies = upMovieData.getUpmovie();
        this.posterBase = upMovieData.getPosterBase();
        this.cityId = AppPrefs.getCityId();
        this.pageType = "upMov";
    }

    public MovieListAdapter(Context context, List<Movie> movies, boolean ranked) {
        super(context);
        this.movies = movies;
        this.cityId = AppPrefs.getCityId();
        this.ranked = ranked;
        this.pageType = "dvdMov";
    }

    public void setMovies(List<Movie> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    /** Posters load for the page's fragment, so they stop when it goes. */
    public static BaseFragment pageFragment(Context context, String pageType) {
        // The context must be MainActivity; pageType picks the page index through
        // MainPagerAdapter.positions.
        return ((MainActivity) context).getPagerAdapter().getFragment(MainPagerAdapter.positions.get(pageType));
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is never reached with it.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public Movie getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a movie across setMovies.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovieInfoViews views;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_default, parent, false);
            views = new MovieInfoViews(convertView);
        } else {
            // A recycled row already carries the MovieInfoViews tag its MovieViewHolder
            // constructor set.
            views = (MovieInfoViews) convertView.getTag();
        }
        Movie movie = getItem(position);
        // The rank is 1-based (position 0 shows "1"). Resetting it to null when unranked keeps a
        // reused row from showing an old rank.
        views.positionTip = ranked ? String.valueOf(position + 1) : null;

        // In MainActivity the request is tied to the page fragment, elsewhere to the context. The
        // third constructor has no posterBase, so its posters come from the movie alone.
        ImageRequest<android.graphics.drawable.Drawable> request = (context instanceof MainActivity ? ImageLoader.with(pageFragment(context, pageType)) : ImageLoader.with(context))
                .load(posterBase == null ? PosterUrlBuilder.fromMovie(movie) : PosterUrlBuilder.fromMovieWithBase(movie, posterBase));
        request.apply(new ImageOptions().placeholder(R.drawable.placeholder));
        request.into(views.poster);

        // Only the movies now showing have sessions to open and book.
        views.bookButton.setTag(R.string.key_can_book, nowShowing);
        // The flag is written onto the movie object itself, as well as onto the button tag.
        movie.setCanBook(nowShowing);
        views.theaterButton.setVisibility(nowShowing ? View.VISIBLE : View.GONE);

        // Each getView call makes a new controller and a new popup.
        MovieInfoController controller = new MovieInfoController(context, views, createPopupWindow(), movie, cityId);
        controller.refreshInfo();
        controller.refreshButtons(nowShowing);
        controller.setupRatings();
        controller.refreshRating();
        controller.setupMoreButton();
        controller.setupReviewButton();
        return convertView;
    }
}
