/*
 * Stand-in for the SwipeBack library's position type (not to be had here): the edge of the screen
 * a swipe-back starts from.
 */
package unnamed;

public enum SwipeDirection {
    LEFT, RIGHT
}
