package unnamed;

/**
 * Request priority.
 */
public enum Priority2 {
  IMMEDIATE,
  HIGH,
  NORMAL,
  LOW
}
