package unnamed;

import com.bravoTo.data.MovieDataMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads stored JSON back into maps (Map to JSON is AppUtils.mapToJson).
 */
public class MapUtils {

    /** One MovieDataMap per object of the array, with the object's keys and values. */
    public static List<MovieDataMap> toMapList(JSONArray array) throws JSONException {
        List<MovieDataMap> maps = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            MovieDataMap map = new MovieDataMap();
            map.putAll(toMap(array.getJSONObject(i)));
            maps.add(map);
        }
        return maps;
    }

    /** The object's top-level keys and values; nested values stay JSON objects and arrays. */
    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.opt(key));
        }
        return map;
    }
}
