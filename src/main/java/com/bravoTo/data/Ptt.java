/*
 * Holds opinion counts in two sets: the *Count fields as the primary set and the upper-case GOOD,
 * NORMAL and BAD fields as a fallback, plus *_Re, NeutralizedCount and nonSpoilerCount, which no
 * calculation here uses. getRating and getGoodCntRate use the primary set when its sum is nonzero,
 * otherwise the fallback set, and return a sentinel when both sums are zero. Ratings weight good
 * as 10, average or normal as 5 and bad as 0, which gives a 0 to 10 scale.
 */
package com.bravoTo.data;

import java.util.HashMap;
import java.util.Map;

public class Ptt {

    public int id;

    public int BAD;

    public int BAD_Re;

    public int BadCount;

    public int AvgCount;

    public int GOOD;

    public int GOOD_Re;

    public int GoodCount;

    public int NORMAL;

    public int NORMAL_Re;

    public int NeutralizedCount;

    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Filled by Movie.setJamesMovieData; Movie's parcel does not carry it.
     */
    public int nonSpoilerCount;

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    
    /**
     * Sum of the primary counts; NeutralizedCount is not included.
     */
    public int getActiveMineCnt() {
        return GoodCount + AvgCount + BadCount;
    }
    
    public int getAvgCount() {
        return AvgCount;
    }

    public int getBAD() {
        return BAD;
    }

    public int getBADRe() {
        return BAD_Re;
    }
    
    /**
     * Fallback count based on GOOD, NORMAL and BAD
     */
    public int getBackupActiveMineCnt() {
        return GOOD + NORMAL + BAD;
    }
    
    /**
     * Fallback rating based on GOOD, NORMAL and BAD
     */
    public float getBackupRating() {
        // Same weights as the primary rating: GOOD 3, NORMAL 1, BAD 1 gives (30 + 5) / 5 = 7.0.
        // getRating calls it only when the fallback sum is nonzero.
        return (float) (GOOD * 10 + NORMAL * 5) / getBackupActiveMineCnt();    
    }

    public int getBadCount() {
        return BadCount;
    }

    public int getGOOD() {
        return GOOD;
    }

    public int getGOODRe() {
        return GOOD_Re;
    }
    
    /**
     * Share of good votes rounded to two decimals, from the primary set unless its sum is zero.
     * GoodCount 2, AvgCount 1 and BadCount 0 give 2 / 3 = 0.666..., round(66.67) = 67, and 0.67.
     */
    public double getGoodCntRate() {
        if (getActiveMineCnt() == 0 && getBackupActiveMineCnt() == 0) {
            return 0d;
        }

        int total;
        int good;
        if (getActiveMineCnt() == 0) {
            // fall back to the GOOD/NORMAL/BAD counts
            total = getBackupActiveMineCnt();
            good = GOOD;
        } else {
            total = getActiveMineCnt();
            good = GoodCount;
        }

        double result = (double) good / total;
        return Math.round(result * 100) / 100d;
    }

    public int getGoodCount() {
        return GoodCount;
    }

    public int getId() {
        return id;
    }

    public int getNORMAL() {
        return NORMAL;
    }
    
    public int getNORMALRe() {
        return NORMAL_Re;
    }

    public int getNeutralizedCount() {
        return NeutralizedCount;
    }

    public int getNonSpoilerCount() {
        return nonSpoilerCount;
    }

    /**
     * @return  -1 will be returned if unable to calculate a valid rating
     */
    public float getRating() {
        float rating;
        if (getActiveMineCnt() == 0 && getBackupActiveMineCnt() == 0) {
            rating = -1;
        } else if (getActiveMineCnt() == 0) {
            rating = getBackupRating();
        } else {
            // GoodCount 2, AvgCount 1 and BadCount 1 give (20 + 5) / 4 = 6.25, which is rounded
            // below to 6.3.
            rating = (float) (GoodCount * 10 + AvgCount * 5) / getActiveMineCnt(); 
        }

        // The -1 sentinel skips rounding so it comes back unchanged.
        if (rating != -1) {
            rating = Math.round(rating * 10) / 10f;
        }

        return rating;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    
    public void setAvgCount(int avgcount) {
        this.AvgCount = avgcount;
    }

    public void setBAD(int mine_bad) {
        this.BAD = mine_bad;
    }

    public void setBADRe(int mine_badre) {
        this.BAD_Re = mine_badre;
    }

    public void setBadCount(int badcount) {
        this.BadCount = badcount;
    }

    public void setGOOD(int mine_good) {
        this.GOOD = mine_good;
    }

    public void setGOODRe(int mine_goodre) {
        this.GOOD_Re = mine_goodre;
    }

    public void setGoodCount(int good_count) {
        this.GoodCount = good_count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNORMAL(int mine_normal) {
        this.NORMAL = mine_normal;
    }

    public void setNORMALRe(int mine_normalre) {
        this.NORMAL_Re = mine_normalre;
    }

    public void setNeutralizedCount(int neutralized_count) {
        this.NeutralizedCount = neutralized_count;
    }

    public void setNonSpoilerCount(int nonSpoilerCount) {
        this.nonSpoilerCount = nonSpoilerCount;
    }
}
