/*
 * Wraps a JSON object as a HashMap whose nested values are read by slash-separated paths. A
 * private walker resolves a path segment by segment through nested Maps, Lists and arrays. The
 * typed getters then turn the node it reaches into the requested type by writing it to compact
 * JSON and parsing that again with Json. The getters that take a default catch any failure, such
 * as a missing path or a failed conversion, and return the default. Static helpers build
 * single-entry or empty maps.
 */
package hzzc.jucai.app.utils;

import android.annotation.SuppressLint;

import hzzc.jucai.app.utils.json.Json;
import hzzc.jucai.app.utils.json.JsonFormat;
import hzzc.jucai.app.utils.lang.Times;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用此类来封装任意的Json对象
 * <p/>
 * 提供按照路径得到Json里面部分的对象以及转对象的便利方法
 * 
 * @see <pre>
 *  "abc" : {"a":18,"b":"nut"}
 *  
 *  PathMap json = new PathMap(...);
 *  
 *  // 得到abc的Map/List对象
 *  Object abc = json.get("abc", Object.class);
 *   
 *  // 得到abc的Map
 *  PathMap abc = json.get("abc", PathMap.class);
 * 
 * </pre>
 */
@SuppressLint("SimpleDateFormat")
public class PathMap extends HashMap<String, Object> {

	public PathMap() {
		super();
	}

	/**
	 * Copies the top-level entries of the given Map; an argument that is not a Map is rejected
	 * with IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	public PathMap(Object map) {
		super();
		if (!(map instanceof Map)) {
			throw new IllegalArgumentException("传入的参数必须是个Map类，当前类为:"
					+ map.getClass());
		}
		for (Entry<String, Object> en : ((Map<String, Object>) map).entrySet()) {
			put(en.getKey(), en.getValue());
		}
	}

	/**
	 * Parses the string with Json.fromJson and copies the top-level entries; JSON that is not an
	 * object, such as an array, throws IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	public PathMap(String mapJsonString) {
		super();

		if (!(Json.fromJson(mapJsonString) instanceof Map)) {
			throw new IllegalArgumentException("传入的参数必须是个Map类");
		}

		for (Entry<String, Object> en : ((Map<String, Object>) Json
				.fromJson(mapJsonString)).entrySet()) {
			put(en.getKey(), en.getValue());
		}
	}

	/**
	 * Null values are kept as entries here, because ignoreNull is false.
	 */
	public void put(Object... ks) {
		put(false, ks);
	}

	/**
	 * Stores alternating key/value arguments under each key's toString, so put("a", 1, 2, "b")
	 * stores "a"→1 and "2"→"b"; an odd count throws IllegalArgumentException. With ignoreNull
	 * true, a pair whose key or value is null is skipped.
	 */
	public void put(boolean ignoreNull, Object... ks) {
		if (ks.length % 2 != 0) {
			throw new IllegalArgumentException("参数键值对必须配对，现在为单数");
		}
		for (int i = 0; i < ks.length; i += 2) {
			Object k = ks[i];
			if (k == null) {
				if (ignoreNull)
					continue;
			}
			Object v = ks[i + 1];
			if (v == null) {
				if (ignoreNull)
					continue;
			}
			assert k != null;
			put(k.toString(), v);
		}
	}

	/**
	 * Walks a path such as "abc/items/0/name" starting at this map. A numeric segment indexes into
	 * the current List or Object[], and any other step looks the segment up as a key in the
	 * current Map. Null comes back when an index is past the end or when a key step meets
	 * something that is not a Map. A numeric segment applied to a Map is used as a string key, so
	 * "0" is looked up as a key.
	 */
	private Object getCollection(String path) {
		String[] ss = path.split("/");

		int len = ss.length;
		Object obj = this;
		for (int i = 0; i < len; i++) {
			String tmp = ss[i];
			if (isNum(tmp) && isListArr(obj)) {
				int index = Maths.getInt(tmp);
				if (obj instanceof List) {
					if (((List) obj).size() <= index) {
						return null;
					} else {
						obj = ((List) obj).get(index);
					}
				} else if (obj instanceof Object[]) {
					if (((Object[]) obj).length <= index) {
						return null;
					} else {
						obj = ((Object[]) obj)[index];
					}
				} else {
					return null;
				}
			} else {
				if (obj instanceof Map) {
					obj = ((Map<?, ?>) obj).get(tmp);
				} else {
					return null;
				}
			}
		}
		return obj;
	}

	/**
	 * 获取List类型的路径信息
	 *
	 */
	public <T> List<T> getList(String path, Class<T> claz) {
		// Round-trips the node through compact JSON, so the generic Map/List structure is
		// re-parsed into elements of claz.
		return Json.fromJsonAsList(claz, Json.toJson(getCollection(path),
				JsonFormat.compact()));
	}

	public <T> T[] getArray(String path, Class<T> claz) {
		return Json.fromJsonAsArray(claz, Json.toJson(
				getCollection(path), JsonFormat.compact()));
	}

	/**
	 * The node must be a JSON object; otherwise the String constructor throws
	 * IllegalArgumentException.
	 */
	public PathMap getPathMap(String path) {
		return new PathMap(Json.toJson(getCollection(path),
				JsonFormat.compact()));
	}

	public <T> T get(String path, Class<T> type) {
		return Json.fromJson(type, Json.toJson(getCollection(path),
				JsonFormat.compact()));
	}

	private boolean isListArr(Object obj) {
		boolean b = obj instanceof List;
		b = b || (obj instanceof Object[]);
		return b;
	}

	private static boolean isNum(Object obj) {
		if (obj == null) {
			return false;
		}
		try {
			Long.parseLong(obj.toString());
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public int getInt(String path) {
		return get(path, Integer.class);
	}

	/**
	 * Any exception from the lookup, including a missing path or a value that does not convert to
	 * Integer, leaves deft as the result; the other defaulted getters follow the same pattern.
	 */
	public int getInt(String path, int deft) {
		try {
			deft = getInt(path);
		} catch (Exception e) {
		}
		return deft;
	}

	public long getLong(String path) {
		return get(path, Long.class);
	}

	public long getLong(String path, long deft) {
		try {
			deft = getLong(path);
		} catch (Exception e) {
		}
		return deft;
	}

	public String getString(String path) {
		return get(path, String.class);
	}

	public String getString(String path, String deft) {
		try {
			deft = getString(path);
		} catch (Exception e) {
		}
		return deft;
	}

	public boolean getBoolean(String path) {
		return get(path, Boolean.class);
	}

	public boolean getBoolean(String path, boolean deft) {
		try {
			deft = getBoolean(path);
		} catch (Exception e) {
		}
		return deft;
	}

	public Date getDate(String path) {
		return get(path, Date.class);
	}

	public String getDateString(String path, String deft) {
		String fomt = "yyyy-MM-dd";
		return getDateString(path, fomt, deft);
	}

	/**
	 * Reads the node as a Date and formats it with the given SimpleDateFormat pattern; any failure
	 * in lookup, conversion or formatting yields deft.
	 */
	public String getDateString(String path, String fomt, String deft) {
		try {
			deft = Times.format(new SimpleDateFormat(fomt), getDate(path));
		} catch (Exception e) {
		}
		return deft;
	}

	public String getDateTimeString(String path, String deft) {
		String fomt = "yyyy-MM-dd HH:mm:ss";
		return getDateString(path, fomt, deft);
	}

	public String getDateTimeString(String path, String fomt, String deft) {
		return getDateString(path, fomt, deft);
	}

	/**
	 * @return 返回当前JSon对象的JSON字符串
	 */
	public String json() {
		return Json.toJson(this, JsonFormat.compact());
	}

	/**
	 * The two-argument call resolves to HashMap.put(String, Object), not the varargs put, so the
	 * result holds exactly the pair k→v.
	 */
	public static Map<String, Object> one(String k, Object v) {
		PathMap p = new PathMap();
		p.put(k, v);
		return p;
	}

	public static Map<String, Object> one() {
		return new PathMap();
	}

	/**
	 * Returns a plain HashMap, not a PathMap.
	 */
	public static <K, V> HashMap<K, V> hasMap() {
		return new HashMap<K, V>();
	}

	public static boolean isMap(Object map) {
		return (map != null && map instanceof Map) ? true : false;
	}

}
