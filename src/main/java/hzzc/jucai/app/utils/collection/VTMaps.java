/*
 * A HashMap with typed getters that read the raw value by key and cast it, substituting a default
 * when it is absent. getValue walks nested maps and lists along a slash-separated path.
 */
package hzzc.jucai.app.utils.collection;

import hzzc.jucai.app.utils.Maths;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VTMaps<K, V> extends HashMap<K, V> {

    public static <K, V> Map<K, V> hasMap() {
        return new HashMap<K, V>();
    }

    public static Map<String, Object> mapOne(String key, Object value) {
        Map<String, Object> hashOne = VTMaps.hasMap();
        hashOne.put(key, value);
        return hashOne;
    }

    public static boolean isMap(Object obj) {
        return obj instanceof Map;
    }

    /**
     * Only the List type is checked here, not the element type, so a wrong element type surfaces
     * where an element is used.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> type) {
        return (List) this.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        return (T) this.get(key);
    }

    /**
     * A stored null and a missing key both give deft. The class argument only fixes T and is not
     * checked against the value.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type, T deft) {
        T kv = (T) this.get(key);
        return (kv != null) ? kv : deft;
    }

    public String getString(String key, String deft) {
        return this.get(key, String.class, deft);
    }

    public String getString(String key) {
        return this.get(key, String.class, "");
    }

    public Boolean getBoolean(String key, boolean deft) {
        return this.get(key, Boolean.class, deft);
    }

    public Boolean getBoolean(String key) {
        return this.get(key, Boolean.class, false);
    }

    /**
     * Unboxing happens here, so a stored value that is not an Integer, such as a Long, throws
     * ClassCastException.
     */
    public int getInt(String key, int deft) {
        return this.get(key, Integer.class, deft);
    }

    public int getInt(String key) {
        return this.get(key, Integer.class, 0);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String path, Class<T> type) {
        try {
            // For "items/0/name", "items" is read from this map, "0" is taken as an index into
            // that list, and "name" is read from the element found there.
            String[] stack = path.split("/");
            // walk the path from this map, descending one node per segment
            Object answer = this;
            for (String key : stack) {
                if (Maths.isNum(key)) {
                    int pos = Maths.getInt(key);
                    answer = ((List) answer).get(pos);
                } else {
                    answer = ((Map) answer).get(key);
                }
            }
            return (T) answer;
        } catch (Exception e) {
            return null;
        }
    }
}
