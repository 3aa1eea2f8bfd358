/*
 * Converts a value to a requested class. It tries the registered castors first, then the built-in
 * rules for String, Boolean, Integer, Long and Map types. Callers reach castTo through the shared
 * instance from me(), and Json uses it to shape parsed JSON values. Every failure, whether no rule
 * fits or a rule throws, ends as FailToCastObjectException naming both classes.
 */
package hzzc.jucai.app.utils.castor;

import hzzc.jucai.app.utils.castor.castor.Array2Object;
import hzzc.jucai.app.utils.castor.castor.Array2String;
import hzzc.jucai.app.utils.castor.castor.SqlTime2String;
import hzzc.jucai.app.utils.castor.castor.String2Array;
import hzzc.jucai.app.utils.castor.castor.String2Calendar;
import hzzc.jucai.app.utils.castor.castor.String2Datetime;
import hzzc.jucai.app.utils.castor.castor.String2Enum;
import hzzc.jucai.app.utils.castor.castor.String2SqlDate;
import hzzc.jucai.app.utils.castor.castor.String2SqlTime;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Converts values between types: first through the castors it holds, then the plain rules for
 * String, Boolean, Integer, Long and Map subclasses (such as PathMap).
 */
public class Castors {

    /**
     * The only instance; its castor list is fixed when it is built.
     */
    private static final Castors ME = new Castors();

    private final List<Castor<?, ?>> castors = Arrays.<Castor<?, ?>>asList(new Array2Object(),
            new Array2String(), new SqlTime2String(), new String2Array(), new String2Calendar(),
            new String2Datetime(), new String2Enum(), new String2SqlDate(), new String2SqlTime());

    public static Castors me() {
        return ME;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T castTo(Object src, Class<T> toType) throws FailToCastObjectException {
        // Null passes through for every target type, and a value already of the target type is
        // returned unchanged.
        if (src == null || toType.isInstance(src)) {
            return (T) src;
        }
        try {
            // The most specific castor wins: toType itself, then its superclasses.
            for (Class<?> t = toType; t != null; t = t.getSuperclass()) {
                for (Castor c : castors) {
                    // A castor whose fromClass is Array.class accepts any array source, and one
                    // whose toClass is Array.class serves any array target; list order decides
                    // between castors that both match.
                    if ((c.fromClass == Array.class ? src.getClass().isArray()
                            : c.fromClass.isInstance(src))
                            && (c.toClass == t || c.toClass == Array.class && toType.isArray())) {
                        return (T) c.cast(src, toType);
                    }
                }
            }
            // Any source reaching the String rule gets its toString text.
            String s = src.toString();
            if (toType == String.class) {
                return (T) s;
            }
            if (toType == Boolean.class) {
                // "0", "false" and blank are false; 1, "1" and "true" are true.
                s = s.trim();
                // Example: " 0 " trims to "0" and gives false, while "yes" or "2" give true.
                return (T) Boolean.valueOf(!(s.isEmpty() || "0".equals(s) || "false".equalsIgnoreCase(s)));
            }
            if (toType == Integer.class) {
                // BigDecimal accepts decimals and exponents, and the fraction is dropped: "12.7"
                // gives 12 and "1e3" gives 1000. Text that is not a number throws and is wrapped
                // below.
                return (T) Integer.valueOf(new BigDecimal(s.trim()).intValue());
            }
            if (toType == Long.class) {
                return (T) Long.valueOf(new BigDecimal(s.trim()).longValue());
            }
            // Copies the entries into a fresh toType, which needs a no-argument constructor, e.g.
            // a parsed LinkedHashMap into another Map class.
            if (src instanceof Map && Map.class.isAssignableFrom(toType)) {
                Map m = (Map) toType.getDeclaredConstructor().newInstance();
                m.putAll((Map) src);
                return (T) m;
            }
        } catch (Exception e) {
            // Also catches exceptions thrown by the castors themselves, including
            // FailToCastObjectException, which gets wrapped once more.
            throw new FailToCastObjectException(src.getClass().getName() + " -> " + toType.getName(), e);
        }
        // Reached when no rule matches, e.g. a primitive target such as int.class, or a Map source
        // with a non-Map target.
        throw new FailToCastObjectException(src.getClass().getName() + " -> " + toType.getName(), null);
    }
}
