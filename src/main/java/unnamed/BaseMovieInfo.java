package unnamed;

/**
 * Base of the movie row controllers: binds a movie's texts to its row.
 */
public abstract class BaseMovieInfo {

  /**
   * @param positionTip text shown in brackets before the details, or null for none
   */
  public abstract void bindMovieInfo(String positionTip);
}
