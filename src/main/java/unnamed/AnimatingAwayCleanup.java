/*
 * Runnable that, if the fragment is still marked as animating away, clears that mark and moves it
 * on to its state after animating.
 */
package unnamed;

public class AnimatingAwayCleanup implements Runnable {
    public final AnimationEndListener listener;

    public AnimatingAwayCleanup(AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // When the mark is already null, nothing happens and moveToState is not called.
        if (listener.fragment.getAnimatingAway() != null) {
            listener.fragment.setAnimatingAway(null);
            listener.owner.moveToState(listener.fragment, listener.fragment.getStateAfterAnimating(), 0, 0, false);
        }
    }
}
