package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * The screens' fragment manager: the platform FragmentManager of an activity, with the calls the
 * pager adapters and the fragment pieces make on it.
 */
public class FragmentManagerCore {
    /** Fragment states, lowest first, as the fragment pieces pass them. */
    public static final int CREATED = 1;
    public static final int ACTIVITY_CREATED = 2;

    public final FragmentManager manager;

    public FragmentManagerCore(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }

    public Fragment findFragmentByTag(String tag) {
        return manager.findFragmentByTag(tag);
    }

    /**
     * The platform manager runs the fragment's lifecycle itself. What is left here, once an exit
     * animation has ended, is the view kept on screen for it: a state without a view (below
     * ACTIVITY_CREATED) takes it off its parent.
     */
    public void moveToState(BaseFragment fragment, int newState, int transit, int transitionStyle, boolean keepActive) {
        View view = fragment.getView();
        if (newState < ACTIVITY_CREATED && view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Passes every callback on to the wrapped listener, which may be null.
     */
    public static class AnimationListenerWrapper implements Animation.AnimationListener {
        public final Animation.AnimationListener wrapped;

        public AnimationListenerWrapper(Animation.AnimationListener wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (wrapped != null) {
                wrapped.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (wrapped != null) {
                wrapped.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (wrapped != null) {
                wrapped.onAnimationRepeat(animation);
            }
        }
    }
}
