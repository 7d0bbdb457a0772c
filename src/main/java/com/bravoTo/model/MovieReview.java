package com.bravoTo.model;

import java.io.Serializable;

/**
 * One review of a movie from the rating server. contentHtml is null when only the source page
 * holds the text.
 */
public class MovieReview implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String subTitle;
    public String authorName;
    public String sourceUrl;
    public String contentHtml;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getContentHtml() {
        return contentHtml;
    }
}
