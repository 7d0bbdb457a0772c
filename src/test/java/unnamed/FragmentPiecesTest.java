package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The end of an exit animation: the wrapped listener hears it first, then the posted cleanup
 * moves the fragment on and drops its view, but only while the fragment is still animating away.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentPiecesTest {

    public static class PageFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    @Test
    public void cleanupRunsOnlyWhileAnimatingAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        PageFragment fragment = new PageFragment();
        activity.getFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        FragmentManagerCore manager = new FragmentManagerCore(activity.getFragmentManager());
        final List<Animation> ended = new ArrayList<>();
        Animation.AnimationListener next = new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) { }
            public void onAnimationEnd(Animation a) { ended.add(a); }
            public void onAnimationRepeat(Animation a) { }
        };
        Animation animation = new AlphaAnimation(1f, 0f);

        // Not animating away: the view stays.
        new AnimationEndListener(manager, next, container, fragment).onAnimationEnd(animation);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(animation, ended.get(0));
        assertEquals(1, container.getChildCount());

        fragment.setAnimatingAway(fragment.getView());
        fragment.stateAfterAnimating = FragmentManagerCore.CREATED;
        new AnimationEndListener(manager, next, container, fragment).onAnimationEnd(animation);
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ended.size());
        assertNull(fragment.getAnimatingAway());
        assertEquals(0, container.getChildCount());
    }
}
