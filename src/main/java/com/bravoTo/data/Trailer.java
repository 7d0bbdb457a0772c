package com.bravoTo.data;

/**
 * One trailer of a movie from the movie server: its title, its YouTube page and its thumbnail.
 */
public class Trailer {

    public String title;

    public String url;

    public String thumbnail;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
