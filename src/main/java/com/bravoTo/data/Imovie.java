/*
 * Carries a des string and a ver string, plus a map of extra named values. The getter returns that
 * map itself, so changes made through it stay on the object.
 */
package com.bravoTo.data;

import java.util.HashMap;
import java.util.Map;

public class Imovie {
    
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    public String des;
    public String ver;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
