/*
 * Wraps a JSONObject that the constructor checks for a nested object with a string field and a
 * nonzero long, plus a top-level string label. Identity comes from that label: equals and hashCode
 * both read the same top-level key, so equal records hash alike. Ordering comes from the nested
 * object instead, by the long value and then by a second numeric field. getJson and
 * truncateStrings synchronize on the instance, and the other accessors reach the object through
 * getJson.
 */
package com.dralatec.traceback.webview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json record.
 * Handles inner json logic.
 */
public final class JsonRecord implements Comparable {
	
	private JSONObject json;
	private boolean strict;

	/**
	 * getJSONObject, getString and getLong throw JSONException when a key is absent or has the
	 * wrong type, so most malformed input fails inside these calls before any comparison runs.
	 */
	public JsonRecord(JSONObject json, boolean strict) throws JSONException {
		if (json == null) {
			throw new NullPointerException(decodeString('\ua9d7', 24, 16).intern());
		} else if (json.getJSONObject(decodeString('\ub267', 8, 0).intern()) == null) {
			throw new JSONException(decodeString('\u224c', 32, 40).intern());
		} else if (json.getJSONObject(decodeString('\ub267', 8, 0).intern()).getString(decodeString('\0', 4, 72).intern()) == null) {
			throw new JSONException(decodeString('\u62b5', 24, 76).intern());
		} else if (json.getJSONObject(decodeString('\ub267', 8, 0).intern()).getLong(decodeString('\ufc47', 2, 8).intern()) == 0) {
			throw new JSONException(decodeString('\u2f3e', 21, 100).intern());
		} else if (json.getString(decodeString('\u8132', 4, 12).intern()) == null) {
			throw new JSONException(decodeString('\0', 24, 121).intern());
		}
		this.json = json;
		this.strict = strict;
	}

	public final synchronized JSONObject getJson() {
		return json;
	}

	/**
	 * Strings are shortened in place in the wrapped object, which getJson hands out, so callers
	 * holding that object see the change.
	 */
	public final synchronized void truncateStrings(int maxLength) {
		if (json != null) {
			JsonUtils.truncateStrings(this.json, maxLength);
		}
	}

	public final JSONObject getNested() {
		return this.getJson().optJSONObject(decodeString('\ub267', 8, 0).intern());
	}

	/**
	 * optJSONObject returns null for a missing key, so this relies on the nested object that the
	 * constructor required still being present.
	 */
	private long getTimestamp() {
		return this.getJson().optJSONObject(decodeString('\ub267', 8, 0).intern()).optLong(decodeString('\ufc47', 2, 8).intern());
	}

	private long getSequence() {
		return this.getJson().optJSONObject(decodeString('\ub267', 8, 0).intern()).optInt(decodeString('\0', 2, 10).intern());
	}

	public final String getLabel() {
		return this.getJson().optString(decodeString('\u8132', 4, 12).intern());
	}
	
	@Override
	public final String toString() {
		return this.getJson().toString();
	}

	@Override
	public final boolean equals(Object o) {
		return this == o ||
				(o != null && getClass() == o.getClass() &&
						this.getJson().optString(decodeString('\u8132', 4, 12).intern())
								.equals(((JsonRecord)o).getJson().optString(decodeString('\u8132', 4, 12).intern())));
	}

	@Override
	public final int hashCode() {
		// After construction json is never null, so this takes the label's hash, which matches
		// equals because both read the same key.
		return this.getJson() != null ? this.getLabel().hashCode() : 0;
	}

	@Override
	public final int compareTo(Object o) {
		JsonRecord other = (JsonRecord)o;
		// Orders by timestamp and then by sequence. For example, timestamps 5 and 5 with sequences
		// 2 and 3 give -1, and timestamp 6 against 5 gives 1 without reading sequences.
		return (this.getTimestamp() < other.getTimestamp())
				? -1
				: (this.getTimestamp() == other.getTimestamp())
				? (this.getSequence() < other.getSequence())
				? -1
				: (this.getSequence() == other.getSequence()) ? 0 : 1
				: 1;
	}

	private static long decodeKey = -121336663713479207L;
	private static char[] encodedChars = {};

	// Decodes a string stored in the encoded table at the given offset.
	private static String decodeString(char key, int length, int offset) {
		// Each output char is the table char at offset + i, XORed with i * decodeKey and with the
		// per-call key. The result has exactly length chars.
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
		}
		return new String(chars);
	}
}
