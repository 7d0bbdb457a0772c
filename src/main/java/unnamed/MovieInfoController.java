/*
 * Fills a movie list row's views from a Movie and attaches the handlers that open the intro
 * screen, the sessions dialog, the PTT page, IMDb, the movie review screen and the more-options
 * dialog. Each public bind method reads the shared movie, views, context and cityId fields and can
 * be called on its own. Poster, title and intro-button clicks all pass a login check, log a Flurry
 * event and a Segment track call, then reach startIntroActivity through openIntro; they differ
 * only in event name, referrer and starting tab. showMenuBookButton is read when the intro
 * activity starts, so setMenuBookButton must run before that click to take effect. Two static
 * helpers style a SwipeRefreshLayout and enable it only while its list sits at the very top.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.android.FlurryAgent;
import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.FilmIntroFragmentActivity;
import com.bravoTo.activity.FilmIntroFragmentActivity.IntroTab;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.activity.MovieReviewActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Ptt;
import com.bravoTo.data.Web;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds one Movie to a MovieInfoViews row and wires its clicks; cityId is forwarded to every
 * screen opened and every analytics event sent from here.
 */
public class MovieInfoController extends BaseMovieInfo {
  /**
   * Used to start activities, read string resources and open dialogs; the no-argument constructor
   * leaves it and views null and cityId 0.
   */
  public Context context;
  public int cityId;
  public MovieInfoViews views;
  public final Movie movie;
  /**
   * Sent as the MENUBOOKBTN extra to the intro activity; stays true until setMenuBookButton
   * changes it.
   */
  public boolean showMenuBookButton = true;

  public MovieInfoController(Context context, MovieInfoViews views, ListPopupWindow listPopupWindow, Movie movie,
      int cityId) {
    super();
    // Stores what the bind methods and the click listeners they create read later.
    this.context = context;
    this.views = views;
    this.movie = movie;
    this.cityId = cityId;
  }

  public MovieInfoController() {
    super();
    this.movie = null;
  }

  public MovieInfoViews getViews() {
    return views;
  }

  /**
   * opens the film introduction on the image tab when the poster is clicked
   * */
  public void setupPosterClick(final ImageView posterView) {
    // A logged-out user only sees the login screen; the analytics and intro launch happen on a
    // later click once logged in.
    posterView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (!LoginHelper.isLoggedIn(context)) {
          LoginHelper.showLogin(context);
        } else {
          // Add flurry event
          Map<String, String> event_params = new HashMap<String, String>();
          event_params.put("Movie", getMovie().getName());
          // Flurry gets the city as text, e.g. cityId 3 becomes "cityid=3", while Segment receives
          // the raw int.
          event_params.put("City", "cityid=" + cityId);
          FlurryAgent.logEvent("Film Image", event_params);
          // Segment.io
          Analytics.with(IMovieApp.getInstance())
              .track("See Intro Page", new Properties().putCategory("Click")
                  .putReferrer("Film Poster")
                  .putValue("Movie Name", getMovie().getName())
                  .putValue("City ID", cityId));

          // Opens the intro on the image tab; the title and intro-button paths open the
          // introduction tab instead.
          openIntro(MovieInfoController.this, getMovie(), IntroTab.IMAGE);
        }
      }
    });
  }

  /**
   * bind the onclick to the title. The page will led user to movie introduction
   *
   * @param titleView
   * @param movie
   * */
  public final void bindTitleClick(TextView titleView, final Movie movie) {
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!LoginHelper.isLoggedIn(context)) {
          LoginHelper.showLogin(context);
        } else {
          // Add flurry event
          Map<String, String> event_params = new HashMap<String, String>();
          // Uses the movie passed in rather than getMovie(); bindMovieInfo passes getMovie(), so
          // the two match on that path.
          event_params.put("Movie", movie.getName());
          event_params.put("City", "cityid=" + cityId);
          FlurryAgent.logEvent("Film Introduction", event_params);
          // Segment.io
          Analytics.with(IMovieApp.getInstance()).track("See Intro Page", new Properties()
              .putCategory("Click")
              .putReferrer("Film Name")
              .putValue("Movie Name", movie.getName())
              .putValue("City ID", cityId));

          openIntro(MovieInfoController.this, movie, IntroTab.INTRODUCTION);
        }
      }
    });
  }

  public void setMenuBookButton(boolean showMenuButton) {
    this.showMenuBookButton = showMenuButton;
  }

  /**
   * Static entry the anonymous listeners call with MovieInfoController.this; it only forwards to
   * startIntroActivity.
   */
  public static void openIntro(MovieInfoController controller, Movie movie, IntroTab tab) {
    controller.startIntroActivity(movie, tab);
  }

  /**
   * open film introduction page
   *
   * */
  public final void startIntroActivity(Movie movie, IntroTab tab) {
    // The movie travels as the Parcelable extra FilmData, the tab as its code under
    // DefaultFragment, and cityid and MENUBOOKBTN carry this controller's values at launch time.
    Intent intent = new Intent(context, FilmIntroFragmentActivity.class);
    Bundle extras = new Bundle();
    extras.putParcelable("FilmData", movie);
    intent.putExtras(extras);

    intent.putExtra("cityid", cityId);

    intent.putExtra("MENUBOOKBTN", showMenuBookButton);
    intent.putExtra("DefaultFragment", tab.getCode());
    context.startActivity(intent);
  }

  @Override
  public void bindMovieInfo(String positionTip) {
    final Movie movie = getMovie();

    // Only a null English name hides the label; an empty string still leaves it visible.
    if (movie.getEnname() != null) {
      getViews().enNameView.setText(movie.getEnname());
      getViews().enNameView.setVisibility(View.VISIBLE);
    } else {
      getViews().enNameView.setVisibility(View.GONE);
    }

    getViews().titleView.setText(movie.getName());
    // Without a movid the title and poster are not clickable and no intro listener is attached.
    if (movie.getMovid() != null) {
      getViews().titleView.setClickable(true);
      bindTitleClick(getViews().titleView, movie);
      setupPosterClick(getViews().poster);
    } else {
      getViews().titleView.setClickable(false);
      getViews().poster.setClickable(false);
    }

    final String resourceNoData = context.getResources().getString(R.string.no_data_msg_2);

    // A length of 0 counts as missing; otherwise minutes get the 分 suffix, e.g. 120 becomes
    // "120分".
    String length = movie.getLength() == 0 ? resourceNoData : movie.getLength() + "分";
    // The release date counts as missing when null, empty or "N/A" in any letter case.
    String release_time = ("N/A".equalsIgnoreCase(movie.getRelease()) || TextUtils.isEmpty(movie.getRelease())) ?
        resourceNoData : movie.getRelease();

    String detailText = "片長: " + length + "  上映日: " + release_time;
    // A non-empty tip is bracketed in front, e.g. tip "A" gives "【A】 片長: …"; null and empty tips
    // add nothing.
    if (positionTip != null && !positionTip.equalsIgnoreCase("")) {
      detailText = "【" + positionTip + "】 " + detailText;
    }
    getViews().detailView.setText(detailText);

    // Rows without a rate label view skip this; a resource id of 0 means no label image and hides
    // the view.
    if (getViews().rateLabelView != null) {
      int rateLabelImageResId = movie.getRateLabelImageResId();

      if (rateLabelImageResId != 0) {
        getViews().rateLabelView.setImageResource(rateLabelImageResId);
        getViews().rateLabelView.setVisibility(View.VISIBLE);
      } else {
        getViews().rateLabelView.setVisibility(View.GONE);
      }
    }
  }

  public void setupIntroButton(Button btn) {
    // Unlike the theater button, this one is made visible here; its click follows the title's
    // login, analytics and intro path with referrer "Film Intro Button".
    btn.setVisibility(View.VISIBLE);
    btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (!LoginHelper.isLoggedIn(context)) {
          LoginHelper.showLogin(context);
        } else {
          Map<String, String> event_params = new HashMap<String, String>();
          event_params.put("Movie", getMovie().getName());
          event_params.put("City", "cityid=" + cityId);
          FlurryAgent.logEvent("Film Introduction", event_params);
          Analytics.with(IMovieApp.getInstance())
              .track("See Intro Page",
                  new Properties().putCategory("Click")
                      .putReferrer("Film Intro Button")
                      .putValue("Movie Name",
                          getMovie().getName())
                      .putValue("City ID", cityId));

          openIntro(MovieInfoController.this, getMovie(), IntroTab.INTRODUCTION);
        }
      }
    });
  }

  public final void setupTheaterButton(Button btn) {
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Button theaterBtn = (Button) v;
        // The Segment event is sent only when the button's current text equals the all_theaters
        // string; the sessions dialog opens on every click, with no login check.
        if (IMovieApp.getInstance().getString(R.string.all_theaters).equals(theaterBtn.getText())) {
          //segment.io
          Analytics.with(IMovieApp.getInstance()).track(
              "See All Theaters' Sessions",
              new Properties().putCategory("Click"));
        }

        AppDialogs.openSessions(context, getMovie(), cityId);
      }
    });
  }

  public void refreshButtons(boolean isCurrentFilmList) {
    // The intro button is always wired; the theater button gets a listener only for the current
    // film list.
    setupIntroButton(views.introButton);
    if (isCurrentFilmList) {
      setupTheaterButton(views.theaterButton);
    }
  }

  public void refreshRating() {
    final Button reviewBtn = getViews().pttReviewButton;
    final TextView rateTv = getViews().rateView;
    // The rate view must sit in a LinearLayout, since its params are cast here and reused for the
    // margin changes below.
    LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) rateTv.getLayoutParams();

    Ptt ptt = getMovie().getPtt();
    // Branch order matters: a positive active count wins even when neutralized posts also exist,
    // and neutralized posts win over the fallback text.
    if (ptt.getActiveMineCnt() > 0 && reviewBtn != null && getMovie() != null) {
      rateTv.setVisibility(View.VISIBLE);
      lparams.setMargins(0, 0, 0, 0);
      rateTv.setLayoutParams(lparams);
      rateTv.setText(formatRating(ptt));

      bindReviewButton(reviewBtn, getMovie(), cityId);
    } else if (ptt.getNeutralizedCount() > 0
               && reviewBtn != null
               && movie != null) {
      rateTv.setVisibility(View.GONE);
      // The button label shows the neutralized post count through the
      // placeholder_posts_with_no_spoiler format, and its click still opens the PTT page.
      reviewBtn.setText(context.getString(
          R.string.placeholder_posts_with_no_spoiler,
          ptt.getNeutralizedCount()));
      bindPttPageClick(reviewBtn, getMovie(), cityId);
      reviewBtn.setVisibility(View.VISIBLE);
    } else {
      rateTv.setVisibility(View.VISIBLE);
      // setMargins takes pixels, so this 15 is 15 px, unlike the dp sizes used for the IMDb link.
      lparams.setMargins(0, 15, 0, 0);
      rateTv.setLayoutParams(lparams);
      // Fallback shows rating and backup review count together, e.g. "8.5 | " followed by the
      // formatted count.
      rateTv.setText(formatRating(ptt)
                     + " | "
                     + IMovieApp.getInstance().getString(R.string.placeholder_reviews,
          ptt.getBackupActiveMineCnt()));
      if (reviewBtn != null) {
        hideButton(reviewBtn);
      }
    }
  }

  public final String formatRating(Ptt ptt) {
    // -1.0F marks a missing rating and yields the no-data text; any other value goes through
    // RatingFormatter.
    return ptt.getRating() != -1.0F ? RatingFormatter.format(ptt.getRating())
        : context.getResources().getString(R.string.no_data_msg_2);
  }

  public final void bindReviewButton(Button btn, Movie movie, int cityId) {
    // The label comes from the placeholder_reviews format filled with the active review count; the
    // button is then made visible.
    btn.setText(IMovieApp.getInstance().getString(R.string.placeholder_reviews,
        movie.getPtt().getActiveMineCnt()));
    if (movie != null) {
      bindPttPageClick(btn, movie, cityId);
    }
    btn.setVisibility(View.VISIBLE);
  }

  public final void bindPttPageClick(final Button button, final Movie movie, final int cityId) {
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The adapters tag the row's book button; a missing key_can_book tag counts as false.
        boolean canBook = getViews().bookButton.getTag(R.string.key_can_book) != null
                          && (Boolean) getViews().bookButton.getTag(R.string.key_can_book);
        // The book flag is read at click time, so a later change to the book button's tag is
        // picked up; movie and cityId come from the bind call's arguments.
        IntentHelper.openMoviePttPage(v.getContext(), movie, cityId, canBook);
      }
    });
  }

  public final void hideButton(Button btn) {
    btn.setVisibility(View.GONE);
  }

  public void setupRatings() {
    String resourceNoData = context.getResources().getString(R.string.no_data_msg_2);

    Web web = getMovie().getWeb();
    // Both 0 and Movie.NO_DATA mean no IMDb score; the link is then made non-clickable and its
    // press-size listener removed.
    if (web.getImdb() == 0 || web.getImdb() == Movie.NO_DATA) {
      getViews().imdbRatingView.setText(resourceNoData);
      getViews().imdbLinkView.setClickable(false);
      getViews().imdbLinkView.setOnTouchListener(null);
    } else {
      getViews().imdbRatingView.setText(String.valueOf(web.getImdb()));

      getViews().imdbLinkView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // The URL appends the movie's imdbid to the IMDb title path, read when the link is
          // clicked.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.imdb.com/title/tt"
                                                                     + getMovie().getImdbid()));
          IntentLauncher.launch(context, intent);
        }
      });

      // enlarges the IMDb link while it is pressed
      getViews().imdbLinkView.setOnTouchListener(new View.OnTouchListener() {
        // 30 and 40 dp are converted to pixels once, when the listener is created, using the
        // context's display metrics.
        public int normalSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
            context.getResources().getDisplayMetrics());
        public int pressedSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
            context.getResources().getDisplayMetrics());

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Pressing enlarges the link to 40 dp square; release or cancel restores 30 dp, each
          // time with fresh LinearLayout params.
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LinearLayout.LayoutParams sizeLP = new LinearLayout.LayoutParams(pressedSize,
                pressedSize);
            v.setLayoutParams(sizeLP);
          }
          if (event.getAction() == MotionEvent.ACTION_UP
              || event.getAction() == MotionEvent.ACTION_CANCEL) {
            LinearLayout.LayoutParams sizeLP = new LinearLayout.LayoutParams(normalSize, normalSize);
            v.setLayoutParams(sizeLP);
          }
          // Returning false leaves the event unconsumed so the click listener set above still
          // fires.
          return false;
        }
      });
    }
    // A Tomatometer of 0 or NO_DATA shows the placeholder; otherwise 85 reads "85% 影評人推薦".
    if (web.getRtTmeter() == Movie.NO_DATA || web.getRtTmeter() == 0) {
      getViews().rtMeterView.setText(resourceNoData);
    } else {
      getViews().rtMeterView.setText(String.valueOf(web.getRtTmeter()) + "% 影評人推薦");
    }
  }

  public void setupReviewButton() {
    // Movies without a review hide the button and get no listener.
    if (!getMovie().hasReview()) {
      getViews().movieReviewButton.setVisibility(View.GONE);
    } else {
      getViews().movieReviewButton.setVisibility(View.VISIBLE);
      getViews().movieReviewButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //segment.io
          Analytics.with(IMovieApp.getInstance())
              .track("See Movie Review", new Properties().putCategory("Click")
                  .putValue("Movie Name", getMovie().getName())
                  .putValue("City ID", cityId)
                  .putReferrer("MainActivity"));

          Intent intent = new Intent(context, MovieReviewActivity.class);
          // MovieReviewActivity receives the movie id, book flag, city and the movie itself under
          // com.bravoTo-prefixed keys.
          intent.putExtra("com.bravoTo.atmoviesId", getMovie().getMovid())
              .putExtra("com.bravoTo.canBook", getMovie().canBook())
              .putExtra("com.bravoTo.cityId", cityId)
              .putExtra("com.bravoTo.movie2", getMovie());
          context.startActivity(intent);
        }
      });
    }
  }

  public void setupMoreButton() {
    getViews().moreButton.setVisibility(View.VISIBLE);
    getViews().moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The anonymous HashMap fills its properties in an instance initializer at click time;
        // ViewPager is added only when the context is MainActivity, by looking up the tab strip's
        // current position in pageTypes.
        AppDialogs.showMoreOptions(context, getMovie(), new HashMap<String, String>() {{
          put("Movie Name", getMovie().getName());
          put("City ID", String.valueOf(cityId));
          put("Context", AppUtils.tagOf(context));
          if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            put("ViewPager", MainPagerAdapter.pageTypes.get(activity.getTabStrip().getCurrentPosition()));
          }
        }});
      }
    });
  }

  public static void setupSwipeColors(SwipeRefreshLayout swipeRl) {
    swipeRl.setColorSchemeResources(R.color.primary_dark);
  }

  public static void bindScrollRefresh(final ListView listView, final SwipeRefreshLayout swipeRl) {
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // Refresh is enabled only when the first item is visible and its top is not above the list
        // edge; with no children the top counts as 0. For example, first item visible with top -12
        // keeps refresh disabled.
        int topRowVerticalPosition = listView == null || listView.getChildCount() == 0 ? 0
            : listView.getChildAt(0).getTop();
        swipeRl.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
      }
    });
  }

  public Movie getMovie() {
    return movie;
  }

  public void refreshInfo() {
    // Rebinds the row with the position tip stored on the views.
    bindMovieInfo(views.positionTip);
  }
}
