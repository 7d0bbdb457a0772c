/*
 * Holds the metadata of one image entry as public fields with getters and setters, plus a map for
 * any extra properties. getFullUrlPath turns the stored relative file_path into a full address on
 * a fixed image host.
 */
package com.bravoTo.data;

import java.util.HashMap;
import java.util.Map;

public class Poster {

    public double aspect_ratio;

    public String file_path;

    public int height;

    public String id;

    public String iso6391;

    public double vote_average;

    public int vote_count;

    public int width;

    /**
     * Catch-all for properties without a field; the getter returns this same map.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public double getAspectRatio() {
        return aspect_ratio;
    }

    public String getFilePath() {
        return file_path;
    }

    /**
     * Appends file_path to a fixed base path without adding a separator; MovieImages.getPostersUrl
     * uses it for each poster.
     */
    public String getFullUrlPath() {
        return "http://image.tmdb.org/t/p/w780" + file_path;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getIso6391() {
        return iso6391;
    }

    public double getVoteAverage() {
        return vote_average;
    }

    public int getVoteCount() {
        return vote_count;
    }

    public int getWidth() {
        return width;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setAspectRatio(double aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public void setFilePath(String file_path) {
        this.file_path = file_path;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIso6391(String iso6391) {
        this.iso6391 = iso6391;
    }

    public void setVoteAverage(double vote_average) {
        this.vote_average = vote_average;
    }

    public void setVoteCount(int vote_count) {
        this.vote_count = vote_count;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
