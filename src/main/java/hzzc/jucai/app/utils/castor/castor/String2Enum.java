/*
 * Maps a string to the constant of the enum toType with exactly that name. An unknown name makes
 * Enum.valueOf throw IllegalArgumentException.
 */
package hzzc.jucai.app.utils.castor.castor;

import hzzc.jucai.app.utils.castor.Castor;
import hzzc.jucai.app.utils.castor.FailToCastObjectException;

public class String2Enum extends Castor<String, Enum> {

    @Override
    public Enum cast(String src, Class<?> toType, String... args) throws FailToCastObjectException {
        return Enum.valueOf((Class) toType, src);
    }

}
