/*
 * A raw HashMap whose equality and hash depend only on its "id" entry. Two maps with the same id
 * therefore count as one element in sets and as one map key, whatever else they hold.
 */
package com.bravoTo.data;

import java.util.HashMap;

public class CityDataMap extends HashMap {
    
    @Override
    public boolean equals(Object obj) {
        
        if (!(obj instanceof CityDataMap)) {
            return false;
        }
        
        CityDataMap other = (CityDataMap) obj;
        
        // The "id" entry must be an Integer in both maps.
        return ((Integer) other.get("id")).intValue() == ((Integer) this.get("id")).intValue();
    }
    
    @Override
    public int hashCode() {
        return this.get("id").hashCode();
    }
    
}
