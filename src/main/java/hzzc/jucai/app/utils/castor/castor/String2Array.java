/*
 * Parses text that is wrapped in square brackets, ignoring surrounding blanks, as JSON into the
 * requested array type. For example, " [1,2] " qualifies, while "1,2" returns null.
 */
package hzzc.jucai.app.utils.castor.castor;

import hzzc.jucai.app.utils.castor.Castor;
import hzzc.jucai.app.utils.castor.FailToCastObjectException;
import hzzc.jucai.app.utils.json.Json;
import hzzc.jucai.app.utils.lang.Strings;

import java.lang.reflect.Array;

public class String2Array extends Castor<String, Object> {


    public String2Array() {
        this.fromClass = String.class;
        this.toClass = Array.class;
    }

    @Override
    public Object cast(String src, Class<?> toType, String... args) throws FailToCastObjectException {
        if (Strings.isQuoteByIgnoreBlank(src, '[', ']')) {
            return Json.fromJson(toType, src);
        }
        Strings.splitIgnoreBlank(src);
        return null;
    }

}
