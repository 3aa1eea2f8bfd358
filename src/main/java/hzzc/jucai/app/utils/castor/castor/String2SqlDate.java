/*
 * Parses non-blank text with the inherited date-only pattern into a java.sql.Date, and returns
 * null for blank input.
 */
package hzzc.jucai.app.utils.castor.castor;

import hzzc.jucai.app.utils.lang.Lang;
import hzzc.jucai.app.utils.lang.Strings;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

public class String2SqlDate extends DateTimeCastor<String, Date> {

    public String2SqlDate() {
    }

    @Override
    public Date cast(String src, Class<?> toType, String... args) {
        if (Strings.isBlank(src)) {
            return null;
        }
        try {
            // The formatter is cloned per call so calls do not share its mutable state. Text that
            // fails to parse is rethrown through Lang.wrapThrow rather than becoming null.
            return new Date(((DateFormat) dateFormat.clone()).parse(src).getTime());
        } catch (ParseException e) {
            throw Lang.wrapThrow(e);
        }
    }

    @Override
    String cast(Calendar src, Class<?> toType, String... args) {
        return null;
    }

}
