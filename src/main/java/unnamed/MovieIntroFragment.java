/*
 * Fills the intro screen in two stages. The first runs at once in onViewCreated from the parcelled
 * Movie: names, rating label, release, length, scores and poster. The second is IntroTask, which
 * fetches the story, directors and actors off the main thread. On success, showIntro sets the
 * story and adds one line per role through addPeople; on failure, the message view appears and a
 * tap on it starts a new task. cityId is only passed on with the analytics event when a name is
 * tapped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.CastMoviesActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.data.MovieIntro;
import com.bravoTo.service.MovieService;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.List;

/**
 * The film intro's first tab: the movie's name, poster, rating label, release date, length and
 * scores from the movie itself, then its story and its people from the movie server. A person's
 * name opens CastMoviesActivity with the role (the cast category) and the name.
 */
public class MovieIntroFragment extends BaseFragment {

    public Movie movie;
    public int cityId;
    public TextView introText;
    public TextView messageText;
    public View progress;
    public LinearLayout peopleLayout;

    /**
     * The Movie travels as a Parcelable, so it is a rebuilt copy in onCreate. The city id is
     * stored the same way for the analytics event.
     */
    public static MovieIntroFragment newInstance(Movie movie, Context context, int cityId) {
        MovieIntroFragment fragment = new MovieIntroFragment();
        Bundle args = new Bundle();
        args.putParcelable("key.movie.2", movie);
        args.putInt("key.city.id", cityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        movie = getArguments().getParcelable("key.movie.2");
        // getInt gives 0 when the key is missing.
        cityId = getArguments().getInt("key.city.id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        introText = (TextView) view.findViewById(R.id.intro_text);
        messageText = (TextView) view.findViewById(R.id.intro_msg);
        progress = view.findViewById(R.id.intro_progress);
        peopleLayout = (LinearLayout) view.findViewById(R.id.intro_people);

        ((TextView) view.findViewById(R.id.intro_name)).setText(movie.getName());
        ((TextView) view.findViewById(R.id.intro_enname)).setText(movie.getEnname());
        // A resource id of 0 means the movie has no label image; the view then keeps its layout
        // visibility.
        if (movie.getRateLabelImageResId() != 0) {
            ImageView label = (ImageView) view.findViewById(R.id.intro_rating_label);
            label.setImageResource(movie.getRateLabelImageResId());
            label.setVisibility(View.VISIBLE);
        }
        // A null release or a length of 0 or less leaves the layout's own text in those two
        // fields.
        if (movie.getRelease() != null) {
            ((TextView) view.findViewById(R.id.intro_release)).setText(getString(R.string.release, movie.getRelease()));
        }
        if (movie.getLength() > 0) {
            ((TextView) view.findViewById(R.id.intro_length)).setText(getString(R.string.length, movie.getLength()));
        }
        ((TextView) view.findViewById(R.id.intro_scores)).setText(describeScores());
        // The poster request is bound to this fragment; the placeholder shows until the image
        // loads.
        ImageRequest<?> poster = ImageLoader.with(this).load(PosterUrlBuilder.fromMovie(movie));
        poster.apply(new ImageOptions().placeholder(R.drawable.placeholder)).into((ImageView) view.findViewById(R.id.intro_poster));

        // The failure message is the retry button.
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPreExecute hides the message again, so it cannot be tapped while this load is
                // running.
                new IntroTask().execute(movie.getMovid());
            }
        });
        new IntroTask().execute(movie.getMovid());
    }

    /** IMDb, tomatometer and PTT scores, each only when the movie has it. */
    public final String describeScores() {
        // Movie.NO_DATA marks a missing IMDb or tomatometer value. With all three scores present
        // the text reads "IMDb 8.1", a wide space, the tomatometer label and "91%", another wide
        // space, then "PTT" and the formatted rating.
        StringBuilder sb = new StringBuilder();
        if (movie.getImdbRating() != Movie.NO_DATA) {
            sb.append("IMDb ").append(movie.getImdbRating()).append("　");
        }
        if (movie.getTomatometer() != Movie.NO_DATA) {
            sb.append(getString(R.string.rotten_tomatoe)).append(" ").append(movie.getTomatometer()).append("%　");
        }
        // A PTT rating is shown only when its active count is above zero; an object with no count
        // is skipped.
        if (movie.getPtt() != null && movie.getPtt().getActiveMineCnt() > 0) {
            sb.append("PTT ").append(RatingFormatter.format(movie.getPtt().getRating()));
        }
        return sb.toString().trim();
    }

    /**
     * The director line goes in before the actor line. Both are appended to peopleLayout, which is
     * never cleared.
     */
    public final void showIntro(MovieIntro intro) {
        introText.setText(intro.getIntro());
        addPeople("director", R.string.director, intro.getDirector());
        addPeople("actor", R.string.actor, intro.getActor());
    }

    /** One line per role: its label, then each name as a link to the person's movies. */
    public final void addPeople(final String category, int labelResId, List<String> names) {
        // A null or empty list adds nothing, not even the label.
        if (AppUtils.isEmptyCollection(names)) {
            return;
        }
        LinearLayout line = new LinearLayout(getActivity());
        line.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = new TextView(getActivity());
        // The label ends with a full-width colon.
        label.setText(getString(labelResId) + "：");
        line.addView(label);
        // The name and the category are final because the click listener below captures them.
        for (final String name : names) {
            TextView person = new TextView(getActivity());
            person.setText(name);
            // getColor with a theme argument needs API level 23 or higher.
            person.setTextColor(getResources().getColor(R.color.primary, null));
            person.setPadding(0, 0, AppUtils.dpToPx(10), 0);
            person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is sent before the activity starts. It carries the movie name, the
                    // city id, and the role ("director" or "actor") and name that were tapped.
                    Analytics.with(IMovieApp.getInstance()).track("See Cast Movies",
                            new Properties().putCategory("Click")
                                    .putValue("Movie Name", movie.getName())
                                    .putValue("City ID", cityId)
                                    .putValue("Cast Category", category)
                                    .putValue("Cast Name", name));
                    // CastMoviesActivity gets the role and the name as extras.
                    startActivity(new Intent(getActivity(), CastMoviesActivity.class)
                            .putExtra("com.bravoTo.cast.category", category)
                            .putExtra("com.bravoTo.cast.name", name));
                }
            });
            line.addView(person);
        }
        // The line is added only after every name has been put in it.
        peopleLayout.addView(line);
    }

    public class IntroTask extends AsyncTask<String, Void, MovieIntro> {
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }

        @Override
        protected MovieIntro doInBackground(String... movids) {
            try {
                return MovieService.getMovieIntro(movids[0]);
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(MovieIntro intro) {
            // The fetch can end after the fragment is detached; returning here keeps showIntro
            // away from views that are gone.
            if (!isAdded()) {
                return;
            }
            progress.setVisibility(View.GONE);
            // There is no empty case: a null intro shows the retry message, and any other value is
            // shown in full.
            if (intro != null) {
                showIntro(intro);
            } else {
                messageText.setVisibility(View.VISIBLE);
            }
        }
    }
}
