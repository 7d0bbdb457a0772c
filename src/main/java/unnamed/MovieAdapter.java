package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.data.FutureDate;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Sch;
import com.bravoTo.data.Session;
import com.bravoTo.data.Theaters;

import java.util.ArrayList;
import java.util.List;

/**
 * A theater's schedule: one row per session (a movie in one hall type) with its movie's details
 * and the grid of its times. With a future date only that date's sessions are listed, and the
 * times are booked for that date.
 */
public class MovieAdapter extends MovieRowAdapter {
    public final List<Session> sessions = new ArrayList<Session>();
    public Theaters theater;
    public String posterBase;
    public int cityId;
    /** The page of the home screen the list is on, in MainPagerAdapter.pageTypes. */
    public String pageType;
    public FutureDate futureDate;

    public MovieAdapter(Context context, Sch schedule, Theaters theater, String posterBase, int cityId, String pageType) {
        this(context, null, schedule, theater, posterBase, cityId, pageType);
    }

    public MovieAdapter(Context context, FutureDate futureDate, Sch schedule, Theaters theater, String posterBase,
                        int cityId, String pageType) {
        super(context);
        this.futureDate = futureDate;
        this.theater = theater;
        this.posterBase = posterBase;
        this.cityId = cityId;
        this.pageType = pageType;
        setSchedule(schedule);
    }

    public void setSchedule(Sch schedule) {
        sessions.clear();
        if (schedule != null) {
            for (Session session : schedule.getSession()) {
                if (session.getMovie() != null && (futureDate == null || session.getDid() == futureDate.getId())) {
                    sessions.add(session);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public Session getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovieInfoViews views;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_schedule, parent, false);
            views = new MovieInfoViews(convertView);
        } else {
            views = (MovieInfoViews) convertView.getTag();
        }
        Session session = getItem(position);
        Movie movie = session.getMovie();
        boolean bookable = theater != null && theater.getIs_booking() == 1;

        ImageRequest<android.graphics.drawable.Drawable> request = ImageLoader.with(MovieListAdapter.pageFragment(context, pageType))
                .load(posterBase == null ? PosterUrlBuilder.fromMovie(movie) : PosterUrlBuilder.fromMovieWithBase(movie, posterBase));
        request.apply(new ImageOptions().placeholder(R.drawable.placeholder));
        request.into(views.poster);

        // The list is one theater's, so there are no other theaters to open.
        views.theaterButton.setVisibility(View.GONE);
        views.bookButton.setTag(R.string.key_can_book, bookable);
        movie.setCanBook(bookable);

        MovieInfoController controller = new MovieInfoController(context, views, createPopupWindow(), movie, cityId);
        controller.refreshInfo();
        controller.refreshButtons(false);
        controller.setupRatings();
        controller.refreshRating();
        controller.setupMoreButton();
        controller.setupReviewButton();

        TextView type = (TextView) convertView.findViewById(R.id.session_type);
        type.setText(session.getType() == null || session.getType().isEmpty() ? "" : "【" + session.getType() + "】");
        GridView times = (GridView) convertView.findViewById(R.id.session_times);
        times.setAdapter(new SessionTimeAdapter(futureDate == null ? null : futureDate.getDate(), context, session,
                movie, theater, 1, AppUtils.isOnline()));
        return convertView;
    }
}
