/*
 * Request priorities, declared from IMMEDIATE to LOW, so their ordinals run 0 to 3.
 */
package unnamed;

/**
 * Request priority.
 */
public enum LoadPriority {
  IMMEDIATE,
  HIGH,
  NORMAL,
  LOW
}
