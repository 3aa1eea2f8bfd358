/*
 * Base of every converter in the Castors list: a subclass implements cast, and Castors matches it
 * by its fromClass and toClass fields.
 */
package hzzc.jucai.app.utils.castor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Converts a FROM value into a TO value. fromClass and toClass default to the type arguments
 * the subclass gives; a subclass may overwrite them (Array.class stands for any array).
 */
public abstract class Castor<FROM, TO> {

    protected Class<?> fromClass;

    protected Class<?> toClass;

    /**
     * Reads only the type arguments of the direct superclass. A subclass must name concrete
     * classes there or set both fields itself, because Castors calls fromClass.isInstance and
     * needs it non-null.
     */
    protected Castor() {
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type[] ts = ((ParameterizedType) t).getActualTypeArguments();
            fromClass = (Class<?>) ts[0];
            toClass = (Class<?>) ts[1];
        }
    }

    public abstract TO cast(FROM src, Class<?> toType, String... args) throws FailToCastObjectException;
}
