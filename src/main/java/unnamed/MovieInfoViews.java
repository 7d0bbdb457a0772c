package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoTo.R;

/**
 * The views of one movie row under the names MovieInfoController binds. The lookups and the row
 * tag are MovieViewHolder's; the theaters button opens the sessions and booking, so it is also the
 * book button that carries the key_can_book tag.
 */
public class MovieInfoViews extends MovieViewHolder {
  public final TextView titleView, enNameView, detailView, rateView, imdbRatingView, rtMeterView;
  public final ImageView rateLabelView, imdbLinkView;
  public final Button pttReviewButton, movieReviewButton, theaterButton, bookButton;
  public final View moreButton;
  public String positionTip;

  public MovieInfoViews(View v) {
    super(v);
    titleView = movieName;
    enNameView = englishName;
    detailView = extra;
    rateView = ptt;
    imdbRatingView = imdb;
    rtMeterView = rottenTomatoes;
    rateLabelView = ratingLabel;
    imdbLinkView = imdbIcon;
    pttReviewButton = pttPostButton;
    movieReviewButton = reviewButton;
    moreButton = overflowButton;
    theaterButton = (Button) v.findViewById(R.id.btn_theater);
    bookButton = theaterButton;
  }
}
