/*
 * Static helpers for org.json values. copyJson copies by serializing to text and parsing it back.
 * mergeInto copies top-level entries into an existing object. getStringList and toStringMap read
 * values out. truncateStrings walks objects and arrays recursively: truncateValue shortens string
 * values and, for nested containers, recurses through truncateStrings or truncateArrayStrings,
 * changing them in place. Several methods catch JSONException, then log it or return an empty or
 * null result instead of throwing.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Incorporates json utility methods.
 */
public final class JsonUtils {

	private static long decodeKey = -538367859927234369L;
	
	public static JSONObject deepCopy(JSONObject orig) {
		return copyJson(orig, false);
	}
	
	public static JSONObject copyJson(JSONObject orig, boolean removeMarker) {
		JSONObject result;

		try {
			if (orig != null) {
				// Serializing and reparsing gives a copy that shares no nested objects or arrays
				// with orig.
				result = new JSONObject(new String(orig.toString()));
			} else {
				return new JSONObject();
			}
			if (removeMarker) {
				// Only the top-level marker entry is removed. Nested objects keep any marker they
				// hold.
				result.remove(BroadcastActions.MARKER_KEY);
			}
		} catch (JSONException e) {
			result = new JSONObject();
		}
		return result;
	}
	
	public static JSONObject merge(JSONObject j1, JSONObject j2) {
		return mergeInto(j1, j2, false);
	}
	
	/**
	 * main is changed in place and returned. A key that both objects hold takes the value from
	 * toBePut, and nested values are stored by reference, not copied. A null toBePut returns main
	 * untouched. A key that fails to put is logged and skipped, and the loop goes on.
	 */
	public static JSONObject mergeInto(JSONObject main, JSONObject toBePut, boolean removeMarker) {
		if (toBePut != null) {
			@SuppressWarnings("unchecked")
			Iterator<String> i = toBePut.keys();
			while(i.hasNext()){
				String key = i.next();
				try {
					main.put(key, toBePut.get(key));									
				} catch (JSONException e) {
					LogUtils.LogError(decodeString("").intern(), decodeString("").intern(), e);
				}
			}
			
			if (removeMarker) {
				main.remove(BroadcastActions.MARKER_KEY);				
			}
		}
		return main;
	}

	public static List<String> getStringList(JSONObject jObj, String label, List<String> defValue) {
		// When the label is missing or not an array, the caller's defValue object itself is
		// returned, not a copy.
		List<String> resultList = defValue;
		JSONArray jarr = jObj.optJSONArray(label);
		if (jarr != null) {
			resultList = new ArrayList<String>();
			for(int i = 0; i < jarr.length(); i++){
				resultList.add(jarr.optString(i));
			}
		}
		return resultList;
	}
	
	public static void truncateStrings(JSONObject jObj, int maxLength) {
		try {
			JSONArray jarr = jObj.names();
			if (jarr != null) {
				for (int i = 0; i < jarr.length(); i++) {
					String key = jarr.optString(i);
					String value = truncateValue(jObj.opt(key), maxLength);
					// truncateValue returns null for nested objects, arrays and non-strings, which
					// it has already handled in place or leaves alone, so only string values are
					// put back.
					if (value != null) {
						if (value.equals("")) {
							// Putting null removes the key in org.json, so empty strings drop out
							// of the object entirely.
							value = null;
						}
						jObj.put(key, value);
					}
				}
			}
		} catch (JSONException e) {
			LogUtils.LogError(decodeString("").intern(), decodeString("").intern(), e);
		}
	}

	private static void truncateArrayStrings(JSONArray jarray, int maxLength) throws JSONException {
		for (int i = 0; i < jarray.length(); i++) {
			String value = truncateValue(jarray.opt(i), maxLength);
			if (value != null) {
				// Unlike truncateStrings, array elements that are empty strings are kept as they
				// are.
				jarray.put(i, value);
			}
		}
	}

	private static String truncateValue(Object value, int maxLength) throws JSONException {
		if (value instanceof JSONObject) {
			truncateStrings((JSONObject) value, maxLength);
		} else if (value instanceof JSONArray) {
			truncateArrayStrings((JSONArray) value, maxLength);
		} else if (value instanceof String) {
			String tmp = (String) value;
			// With maxLength 3, "abcdef" becomes "abc" followed by the decoded suffix, while "ab"
			// is returned unchanged.
			if (tmp.length() > maxLength) {
				tmp = tmp.substring(0, maxLength) + decodeString("").intern(); 
			}
			return tmp;
		}
		return null;
	}

	public static Map<String, String> toStringMap(JSONObject jObj) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			for (@SuppressWarnings("unchecked")
			Iterator<String> i = jObj.keys(); i.hasNext(); ) {
				String key = i.next();
				result.put(key, jObj.getString(key));
			}
		} catch (JSONException e) {
			// Any JSONException from getString throws away the partly filled map, so the caller
			// gets null rather than partial results.
			result = null;
		}
		return result;
	}

	// Decodes a string whose first char is the per-string key.
	private static String decodeString(String encoded) {
		// The first char is the key, so the result is one char shorter than the input. Each later
		// char is XORed with its index times that key and with decodeKey.
		char[] chars = encoded.toCharArray();
		char key = chars[0];
		char[] decoded = new char[chars.length - 1];
		for (int i = 1; i < chars.length; i++) {
			decoded[i - 1] = (char) (chars[i] ^ i * key ^ decodeKey);
		}
		return new String(decoded);
	}
}
