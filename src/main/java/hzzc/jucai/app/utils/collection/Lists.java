/*
 * Small helpers: a factory for an empty ArrayList, and an instanceof List check that is false for
 * null.
 */
package hzzc.jucai.app.utils.collection;

import java.util.ArrayList;
import java.util.List;

public class Lists<E> {
    public static <E> ArrayList<E> aryList() {
        return new ArrayList<E>();
    }

    public static boolean isList(Object obj) {
        return obj instanceof List;
    }
}
