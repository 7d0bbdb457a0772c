/*
 * Wraps another animation listener so that, after the parent class passes the end event on, a
 * cleanup for the fragment is posted to the view group. The state change then runs on a later pass
 * of the group's message queue rather than inside the animation callback.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.animation.Animation;

/* 將通知覆蓋在父類的onAnimationEnd()，重要！ */
public class AnimationEndListener extends FragmentManagerCore.AnimationListenerWrapper {
    public final ViewGroup group;
    public final FragmentManagerCore owner;
    public final BaseFragment fragment;

    public AnimationEndListener(final FragmentManagerCore owner, Animation.AnimationListener nextListener, ViewGroup group, BaseFragment fragment) {
        super(nextListener);
        this.owner = owner;
        this.group = group;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        super.onAnimationEnd(animation);
        group.post(new AnimatingAwayCleanup(this));
    }
}
