/*
 * Wraps a list of Movie entries with a poster base string, a useAPIData flag that starts false,
 * and a map of extra named values. The list starts empty and getCurrmovielist returns it directly,
 * so callers who edit it change this object. setCurrmovie replaces the list and may set it to
 * null.
 */
package com.bravoTo.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CurrMovList {
    
    public ArrayList<Movie> data = new ArrayList<Movie>();  
    public String poster_base;

    public boolean useAPIData = false;
    
    public Map<String, Object> additionalProperties = new HashMap<>();
    
    
    public ArrayList<Movie> getCurrmovielist() {
        return data;
    }
    
    public String getPosterBase() {
        return poster_base;
    }
    
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    
    public void setPosterBase(String posterBase) {
        this.poster_base = posterBase;
    }

    public void setCurrmovie(ArrayList<Movie> data) {
        this.data = data;
    }
    
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public boolean isUseAPIData() {
        return useAPIData;
    }

    public void setUseAPIData(boolean useAPIData) {
        this.useAPIData = useAPIData;
    }
    
}
