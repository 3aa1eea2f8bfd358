/*
 * Unchecked exception whose message names the source and target classes as "from -> to", with the
 * cause attached when a conversion threw.
 */
package hzzc.jucai.app.utils.castor;

/**
 * Thrown when Castors has no way to turn a value into the requested type.
 */
public class FailToCastObjectException extends RuntimeException {

    public FailToCastObjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
