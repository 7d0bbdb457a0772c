package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Its a override only forwards the value to LiveData's own a.
 */
public class MutableState<T> extends LiveData<T> {
    @Override
    public void a(T value) {
        super.a(value);
    }
}
