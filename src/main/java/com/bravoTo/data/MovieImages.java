package com.bravoTo.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieImages {

    public List<Backdrop> backdrops = new ArrayList<Backdrop>();

    public int id;

    public List<Poster> posters = new ArrayList<Poster>();

    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Get full url path of backdrops. <br>Check {@link #isBackdropsNotEmpty()} before use the result. 
     * @return  null will return if backdrops is empty
     */
    public String[] getBackdropUrl() {
        // Returns null rather than an empty array when there are no backdrops. A list set to null
        // makes size() throw here, while isBackdropsNotEmpty tolerates it.
        if (backdrops.size() == 0) {
            return null;
        }

        String[] urls = new String[backdrops.size()];
        int i = 0;
        for (Backdrop bd : backdrops) {
            urls[i++] = bd.getFullUrlPath();
        }

        return urls;
    }

    public List<Backdrop> getBackdrops() {
        return backdrops;
    }

    public int getId() {
        return id;
    }

    public List<Poster> getPosters() {
        return posters;
    }
    
    /**
     * Get full url path of posters. <br>Check {@link #isPostersNotEmpty()} before use the result. 
     * @return  null will return if posters is empty
     */
    public String[] getPostersUrl() {
        // Same contract as for backdrops: null for an empty list, and a null list throws.
        if (posters.size() == 0) {
            return null;
        }

        String[] urls = new String[posters.size()];
        int i = 0;
        for (Poster p : posters) {
            urls[i++] = p.getFullUrlPath();
        }

        return urls;
    }

    public boolean isBackdropsNotEmpty() {
        // Accepts a null list, which setBackdrops allows.
        return backdrops != null && backdrops.size() > 0;
    }
    
    public boolean isPostersNotEmpty() {
        return posters != null && posters.size() > 0;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setBackdrops(List<Backdrop> backdrops) {
        this.backdrops = backdrops;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosters(List<Poster> posters) {
        this.posters = posters;
    }
    
}
