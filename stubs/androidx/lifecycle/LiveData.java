/*
 * Stand-in for androidx.lifecycle.LiveData (an AAR not to be had here): a value holder. setValue
 * keeps the value and hands it to each observer added with observeForever.
 */
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LiveData<T> {

    /** Receives each value set on the LiveData. */
    public interface Observer<T> {
        void onChanged(T value);
    }

    private final List<Observer<? super T>> observers = new CopyOnWriteArrayList<>();
    private volatile T value;

    protected void setValue(T value) {
        this.value = value;
        for (Observer<? super T> observer : observers) {
            observer.onChanged(value);
        }
    }

    public T getValue() {
        return value;
    }

    public void observeForever(Observer<? super T> observer) {
        observers.add(observer);
        if (value != null) {
            observer.onChanged(value);
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        observers.remove(observer);
    }
}
