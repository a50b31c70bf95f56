// Stand-in for ZBLibrary's JSON (fastjson there): parsing handed on to Gson.
package zuo.biao.library.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Parses JSON text into objects; null when the text is null or does not parse. */
public class JSON {

	private static final Gson gson = new Gson();

	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/** Parses a JSON array of clazz objects. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		try {
			return (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
		} catch (Exception e) {
			return null;
		}
	}
}
