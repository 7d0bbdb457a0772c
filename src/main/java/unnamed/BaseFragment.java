package unnamed;

import android.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: a platform fragment that also keeps the view still animating away
 * after its removal, and the state to move to once that animation ends.
 */
public class BaseFragment extends Fragment {
    public View animatingAway;
    public int stateAfterAnimating;

    public View getAnimatingAway() {
        return animatingAway;
    }

    public void setAnimatingAway(View view) {
        animatingAway = view;
    }

    public int getStateAfterAnimating() {
        return stateAfterAnimating;
    }
}
