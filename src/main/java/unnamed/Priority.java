/*
 * Priority levels in ascending order; compare sorts higher priorities first and treats a y that is
 * not Prioritized as NORMAL.
 */
package unnamed;

public enum Priority {
    LOW, NORMAL, HIGH, IMMEDIATE;

    public static <Y> int compare(Prioritized x, Y y) {
        Priority p = y instanceof Prioritized ? ((Prioritized) y).getPriority() : Priority.NORMAL;
        return p.ordinal() - x.getPriority().ordinal();
    }
}
