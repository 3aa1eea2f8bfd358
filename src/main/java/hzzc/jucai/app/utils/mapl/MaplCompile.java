/*
 * Declares a generic parser that turns a message of type T into an object.
 */
package hzzc.jucai.app.utils.mapl;

public interface MaplCompile<T>
{
	public Object parse(T message);
}
