/*
 * Parses JSON text with one shared Jackson mapper and prints objects back to text. Typed reads
 * first parse to plain Java values, then hand each one to Castors; array types are built element
 * by element from a parsed list. Parse, print and cast errors all surface as unchecked exceptions.
 */
package hzzc.jucai.app.utils.json;

import hzzc.jucai.app.utils.castor.Castors;
import hzzc.jucai.app.utils.lang.Lang;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON text to and from Java objects. Jackson parses and prints; Castors turns the parsed
 * values (LinkedHashMap, ArrayList, String, Integer/Long/Double, Boolean, null) into the
 * requested type.
 */
public class Json {

	/**
	 * One mapper serves every call; a Jackson mapper can be shared across threads once it is
	 * configured.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * @return a Map (keys in document order), List, String, Number, Boolean or null
	 */
	public static Object fromJson(String json) {
		try {
			return MAPPER.readValue(json, Object.class);
		} catch (Exception e) {
			throw Lang.wrapThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromJson(Class<T> type, String json) {
		if (type.isArray()) {
			// An array type goes through fromJsonAsArray, so each element is cast to the component
			// type on its own.
			return (T) fromJsonAsArray(type.getComponentType(), json);
		}
		return Castors.me().castTo(fromJson(json), type);
	}

	/**
	 * Each element is cast to eleType, so maps become eleType (e.g. PathMap). JSON null gives
	 * null.
	 */
	public static <T> List<T> fromJsonAsList(Class<T> eleType, String json) {
		// A JSON object or scalar at the top level is not a List and fails this cast with
		// ClassCastException.
		List<?> src = (List<?>) fromJson(json);
		if (src == null) {
			return null;
		}
		List<T> list = new ArrayList<T>(src.size());
		for (Object o : src) {
			list.add(Castors.me().castTo(o, eleType));
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] fromJsonAsArray(Class<T> eleType, String json) {
		List<T> list = fromJsonAsList(eleType, json);
		if (list == null) {
			return null;
		}
		// The array is created with the element type at runtime, so its class is eleType[] and not
		// Object[].
		return list.toArray((T[]) Array.newInstance(eleType, list.size()));
	}

	public static String toJson(Object obj) {
		return toJson(obj, new JsonFormat());
	}

	public static String toJson(Object obj, JsonFormat format) {
		try {
			// The default JsonFormat is not compact, so toJson(obj) always indents.
			if (format.compact) {
				return MAPPER.writeValueAsString(obj);
			}
			return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(obj);
		} catch (Exception e) {
			throw Lang.wrapThrow(e);
		}
	}
}
