/*
 * Holds one image record's size, file path, language field and vote figures, plus a map of extra
 * named values, with getters and setters over public fields. getFullUrlPath turns the stored
 * relative path into a full address and picks the host from the aspect ratio.
 */
package com.bravoTo.data;

import java.util.HashMap;
import java.util.Map;

public class Backdrop {
    
    public double aspect_ratio;
    public String file_path;
    public int height;
    public Object iso6391;
    public double vote_average;
    public int vote_count;
    public int width;
    
    /**
     * The getter returns this map itself, so changes made through it stay on the object.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    public double getAspectRatio() {
        return aspect_ratio;
    }
    
    public void setAspectRatio(double aspectRatio) {
        this.aspect_ratio = aspectRatio;
    }
    
    public String getFilePath() {
        return file_path;
    }
    
    /**
     * A zero aspect ratio, which is also the default when it was never set, picks the first
     * prefix; any other value picks the second. The path is appended unchanged, so a null
     * file_path ends the result with the text "null". For example, aspect_ratio 1.5 with file_path
     * "/a.jpg" gives the second prefix followed by "/a.jpg".
     */
    public String getFullUrlPath() {
        if (aspect_ratio == 0) {
            return "http://l10l010l3322l1.photos.atmovies.com.tw:8080" + file_path;
        }
        return "http://image.tmdb.org/t/p/w780" + file_path;
    }
    
    public void setFilePath(String filePath) {
        this.file_path = filePath;
    }
    
    public int getHeight() {
        return height;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    public Object getIso6391() {
        return iso6391;
    }
    
    public void setIso6391(Object iso6391) {
        this.iso6391 = iso6391;
    }
    
    public double getVoteAverage() {
        return vote_average;
    }
    
    public void setVoteAverage(double voteAverage) {
        this.vote_average = voteAverage;
    }
    
    public int getVoteCount() {
        return vote_count;
    }
    
    public void setVoteCount(int voteCount) {
        this.vote_count = voteCount;
    }
    
    public int getWidth() {
        return width;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
