package C4;

import B4.h_2;

import java.util.LinkedHashMap;

public final class v_2 {
    /** An ordered, Serializable map of the pairs; null values stay. */
    public static LinkedHashMap d(h_2[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length);
        for (h_2 pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
