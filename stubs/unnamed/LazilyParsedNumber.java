// Stand-in for the Gson piece's LazilyParsedNumber: a number held as its text and parsed when read,
// handing on to gson's com.google.gson.internal.LazilyParsedNumber.
package unnamed;

public final class LazilyParsedNumber extends Number {
    public final com.google.gson.internal.LazilyParsedNumber delegate;

    public LazilyParsedNumber(String value) {
        delegate = new com.google.gson.internal.LazilyParsedNumber(value);
    }

    @Override public int intValue() {
        return delegate.intValue();
    }

    @Override public long longValue() {
        return delegate.longValue();
    }

    @Override public float floatValue() {
        return delegate.floatValue();
    }

    @Override public double doubleValue() {
        return delegate.doubleValue();
    }

    @Override public String toString() {
        return delegate.toString();
    }
}
