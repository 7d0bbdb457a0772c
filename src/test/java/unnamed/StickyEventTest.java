package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/**
 * The statistics request posts its answer before the screen that reads it is started; the screen
 * registers for sticky events later (as SettingsActivity does) and still gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickyEventTest {

    public static class Reader {
        public final List<Object> events = new ArrayList<>();

        public void onEvent(PermitEvent event) {
            events.add(event);
        }

        public void onEvent(CancelEvent event) {
            events.add(event);
        }
    }

    @Before
    public void freshBus() throws Exception {
        // screens of earlier tests in this sandbox may still be subscribed to the default bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void permitAndCancelReachAReaderRegisteredLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppApePermission.onPermitRequest(activity);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        Reader reader = new Reader();
        EventBus.getDefault().registerSticky(reader);
        assertEquals(1, reader.events.size());
        assertTrue(reader.events.get(0) instanceof PermitEvent);
        assertTrue(AppPrefs.getPermitTime() > 0);
        EventBus.getDefault().unregister(reader);

        AppApePermission.onCancelRequest(activity);
        Reader later = new Reader();
        EventBus.getDefault().registerSticky(later);
        assertTrue(EventBus.getDefault().getStickyEvent(CancelEvent.class) != null);
        assertEquals(2, later.events.size());
        assertTrue(AppPrefs.isRequestCancelled());
        EventBus.getDefault().unregister(later);
    }
}
