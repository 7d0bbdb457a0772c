/*
 * Stand-in for androidx.lifecycle.LiveData (an AAR not to be had here): a value holder. setValue
 * keeps the value.
 */
package androidx.lifecycle;

public abstract class LiveData<T> {

    private volatile T value;

    protected void setValue(T value) {
        this.value = value;
    }
}
