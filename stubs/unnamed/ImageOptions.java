/*
 * Stand-in for the image loader's request options (an outside library, not to be had here): the
 * drawable shown in the view until the image has loaded.
 */
package unnamed;

public final class ImageOptions {

    int placeholderId;

    public ImageOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }
}
