package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravoTo.R;

/**
 * The views of a TV movie row (TvMovieInfoController): a movie row plus the airing text and the
 * "more times" button.
 */
public class TvMovieInfoViews extends MovieInfoViews {
  public final Button moreTimesButton;
  public final TextView tvInfoText;

  public TvMovieInfoViews(View v) {
    super(v);
    moreTimesButton = (Button) v.findViewById(R.id.btn_more_times);
    tvInfoText = (TextView) v.findViewById(R.id.tv_info);
  }
}
