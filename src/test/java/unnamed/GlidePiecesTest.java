package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GlidePiecesTest {
    final List<String> calls = new ArrayList<String>();

    class Recorder implements LifecycleComponent<Object> {
        final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override public void onStart() { calls.add(name + " start"); }

        @Override public void onStop() { calls.add(name + " stop"); }

        @Override public void onDestroy() { calls.add(name + " destroy"); }
    }

    @Test
    public void listenerSetFansOutToEveryRegisteredComponent() {
        LifecycleListenerSet set = new LifecycleListenerSet();
        Recorder a = new Recorder("a"), b = new Recorder("b");
        set.addListener(a);
        set.addListener(b);
        set.onStart();
        set.removeListener(a);
        set.onStop();
        set.clearListeners();
        set.onDestroy();
        calls.sort(null);
        assertEquals(List.of("a start", "b start", "b stop"), calls);
    }
}
