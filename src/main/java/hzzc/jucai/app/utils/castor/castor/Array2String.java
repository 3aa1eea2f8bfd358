/*
 * Turns an array into a string. Arrays whose component type is a CharSequence are joined with
 * commas, so {"a", "b"} gives "a,b"; every other array is written as compact JSON.
 */
package hzzc.jucai.app.utils.castor.castor;

import hzzc.jucai.app.utils.castor.Castor;
import hzzc.jucai.app.utils.castor.FailToCastObjectException;
import hzzc.jucai.app.utils.json.Json;
import hzzc.jucai.app.utils.json.JsonFormat;
import hzzc.jucai.app.utils.lang.Lang;

import java.lang.reflect.Array;

public class Array2String extends Castor<Object, String> {


    public Array2String() {
        this.fromClass = Array.class;
        this.toClass = String.class;
    }

    @Override
    public String cast(Object src, Class<?> toType, String... args) throws FailToCastObjectException {
        // A null source skips the comma join and goes straight to the JSON writer.
        if (src != null
                && CharSequence.class.isAssignableFrom(src.getClass().getComponentType())) {
            return Lang.concat(",", ((CharSequence[]) src)).toString();

        }
        return Json.toJson(src, JsonFormat.compact());
    }

}
