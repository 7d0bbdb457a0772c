package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Its setValue override only forwards the value to LiveData's own setValue.
 */
public class MutableState<T> extends LiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
