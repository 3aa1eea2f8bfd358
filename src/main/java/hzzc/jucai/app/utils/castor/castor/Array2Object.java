/*
 * Converts an array to a single value by taking its first element and passing it through the
 * shared Castors converter to the requested type. An empty array yields null.
 */
package hzzc.jucai.app.utils.castor.castor;

import hzzc.jucai.app.utils.castor.Castor;
import hzzc.jucai.app.utils.castor.Castors;
import hzzc.jucai.app.utils.castor.FailToCastObjectException;

import java.lang.reflect.Array;

public class Array2Object extends Castor<Object, Object> {

    public Array2Object() {
        this.fromClass = Array.class;
        this.toClass = Object.class;
    }

    @Override
    public Object cast(Object src, Class<?> toType, String... args) throws FailToCastObjectException {
        if (Array.getLength(src) == 0) {
            return null;
        }
        return Castors.me().castTo(Array.get(src, 0), toType);
    }

}
