/*
 * Declares a one-method converter from any source object to another object.
 */
package hzzc.jucai.app.utils.mapl;

public interface MaplConvert
{
	public Object convert(Object source);
}
