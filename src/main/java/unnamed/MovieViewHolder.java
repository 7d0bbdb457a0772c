/*
 * Looks up a movie row's poster, titles, rating texts and icons, and action buttons once from an
 * inflated view and keeps them in final fields. It then attaches itself to that view as the tag,
 * so an adapter can get the holder back with getTag instead of calling findViewById again.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoTo.R;

/**
 * View holder for a movie item.
 */
public class MovieViewHolder {
    public final ImageView poster, ratingLabel, imdbIcon;
    public final TextView movieName, englishName, extra;
    public final TextView imdb, rottenTomatoes, ptt;
    public final Button pttPostButton, introButton, reviewButton;
    public final ImageButton overflowButton;

    public MovieViewHolder(View v) {
        // Each cast assumes the layout has that widget type at that id. A wrong type throws
        // ClassCastException, and a missing id leaves the field null.
        poster = (ImageView) v.findViewById(R.id.poster);

        movieName = (TextView) v.findViewById(R.id.movname);
        englishName = (TextView) v.findViewById(R.id.mov_enname);
        extra = (TextView) v.findViewById(R.id.extra);

        imdb = (TextView) v.findViewById(R.id.imdb);
        rottenTomatoes = (TextView) v.findViewById(R.id.rt);
        ptt = (TextView) v.findViewById(R.id.ptt);
        pttPostButton = (Button) v.findViewById(R.id.pttpost_btn);
        introButton = (Button) v.findViewById(R.id.intro_btn);
        reviewButton = (Button) v.findViewById(R.id.btn_movie_review);

        ratingLabel = (ImageView) v.findViewById(R.id.img_rating_label);
        imdbIcon = (ImageView) v.findViewById(R.id.ic_imdb);

        overflowButton = (ImageButton) v.findViewById(R.id.ib_overflow);

        // Comes last so the tag is set only after every field is filled; a later setTag on the
        // same view replaces this holder.
        v.setTag(this);
    }
}
