// Stand-in for the Gson piece's Preconditions, handing on to gson's $Gson$Preconditions.
package unnamed;

public final class Preconditions {
    /** Throws IllegalArgumentException when condition is false. */
    public static void checkArgument(boolean condition) {
        com.google.gson.internal.$Gson$Preconditions.checkArgument(condition);
    }
}
