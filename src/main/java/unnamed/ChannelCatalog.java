/*
 * Static catalog of movie channels keyed by display name, each with a short code and a bit flag
 * for its category (1, 2 or 4, as in categories). find turns a display name into a ChannelItem.
 * namesByFlag lists the display names whose flags share any bit with a given mask. The flags table
 * maps a flag value to a second number that getMask reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChannelCatalog {
    public static class ChannelItem {
        public String name;
        public int flag;

        public ChannelItem(String name, int flag) {
            this.name = name;
            this.flag = flag;
        }

        public String getName() {
            return name;
        }

        public int getFlag() {
            return flag;
        }

        public int getMask() {
            // Indexes the table by flag, so a flag below 0 or above 31 throws
            // ArrayIndexOutOfBoundsException. Example: CatchPlay has flag 12, so its mask is
            // flags[12] = 0x02.
            return flags[flag];
        }
    }

    public ChannelItem find(String channel) {
        ChannelInfo info = channels.get(channel);
        // Returns null for an unknown name and builds a new item on each call.
        return info==null? null: new ChannelItem(info.name, info.flags);
    }



    /**
     * Only indices 1, 2, 4, 5, 8, 12 and 16 are set; every other entry stays 0.
     */
    public static final int[] flags = new int[32];

    static {
        flags[1] = 0x00;         //西片
        flags[2] = 0x01;         //國片
        flags[4] = 0x02;         //數位
        flags[8] = 0x03;
        flags[16] = 0x05;
        flags[12] = 0x02;
        flags[5] = 0x01;
    }

    public static class ChannelInfo {
        public final String name;
        public final int flags;
        public ChannelInfo(String name, int flags) {
            this.name = name;
            this.flags = flags;
        }
    }

    public static final Map<String, Integer> categories;

    public static final Map<String, ChannelInfo> channels;

    static {
        Map<String, Integer> categoryMap = new LinkedHashMap<>();
        // 31 is 1|2|4|8|16, so this mask matches a channel with any of those bits.
        categoryMap.put("全部", 31);        //全選
        categoryMap.put("西片", 1);
        categoryMap.put("國片", 2);
        categoryMap.put("數位HD", 4);
        categories = categoryMap;

        // LinkedHashMap keeps insertion order, so namesByFlag returns names in the order listed
        // here.
        HashMap<String, ChannelInfo> channelMap = new LinkedHashMap<>();

        /* 1 西片 */
        channelMap.put("HBO電影台/HBO HD", new ChannelInfo("HBO", 5));
        channelMap.put("STAR MOVIES", new ChannelInfo("STARMOVIE", 1));
        channelMap.put("東森洋片台", new ChannelInfo("DONGSHEN", 1));
        channelMap.put("AXN動作台", new ChannelInfo("AXN", 1));
        channelMap.put("Cinemax", new ChannelInfo("CINEMAX", 1));
        channelMap.put("好萊塢電影台", new ChannelInfo("HOLLYWOOD", 1));

        /* 2 國片 */
        channelMap.put("LS TIME電影台", new ChannelInfo("LSTIME", 2));
        channelMap.put("衛視電影台", new ChannelInfo("WEISHI", 2));
        channelMap.put("東森電影台", new ChannelInfo("DONGSHENLO", 2));
        channelMap.put("緯來電影台", new ChannelInfo("WEILAI", 2));

        /* 4 數位HD */
        channelMap.put("Star Movies HD", new ChannelInfo("STAR_MOVIE_HD", 4));
        // 12 is 4|8, so this channel shows under mask 4 (數位HD) but not under 1 or 2.
        channelMap.put("CatchPlay電影台", new ChannelInfo("CATCHPLAY", 12));
        channelMap.put("HBO強檔鉅獻HD", new ChannelInfo("HBO_HIT_HD", 4));
        channelMap.put("FOX家庭電影HD", new ChannelInfo("FOX_FAMILY_HD", 4));
        channelMap.put("星衛HD電影台", new ChannelInfo("SINWEI_HD", 4));

        // The view rejects put and remove with UnsupportedOperationException.
        channels = Collections.unmodifiableMap(channelMap);
    }

    public static String[] namesByFlag(int flag) {
        try {
            ArrayList<String> names = new ArrayList<>();
            // Index 0 is always this fixed label, so channel names start at index 1.
            names.add("所有頻道");
            // A channel is kept when its flags share any bit with the mask. With mask 1, HBO (5 =
            // 1|4) is kept and CatchPlay (12) is not.
            for (Map.Entry<String, ChannelInfo> entry: channels.entrySet())
                if ((entry.getValue().flags & flag) != 0)
                    names.add(entry.getKey());
            return names.toArray(new String[names.size()]);
        } catch (Exception e) {
            // Any exception is logged, and the caller then gets null instead of an array.
            ErrorLogger.log(e);
        }
        return null;
    }
}
