package com.bravoTo.model;

import java.util.Date;

/**
 * One PTT post about a movie: its title, its address, its push count and when it was posted.
 */
public class MinePost {

    public String title;
    public String url;
    public int pushCnt;
    public Date date;

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return url;
    }

    /**
     * The push count as PTT shows it: 100 pushes or more show as "爆".
     */
    public String getPushCntDisplay() {
        return pushCnt >= 100 ? "爆" : String.valueOf(pushCnt);
    }

    public Date getDate() {
        return date;
    }
}
