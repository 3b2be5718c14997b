/*
 * Wraps one Keeva instance and forwards count, query, get, put and remove calls for non-encrypted
 * keys to it. putValueWithTimestamp stores a value and also a companion entry whose key is the
 * original key plus a suffix from transformKey, holding the current time from DeviceInfoLock.now()
 * in milliseconds. isExpired rebuilds the same companion key and compares the stored time with the
 * current time. Every public method also updates the static stateCounter and stateIndex fields,
 * which all instances share.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.LogUtils;

import java.util.HashMap;

/**
 * This is a key-value store implementation that uses Keeva library.
 */
public final class KeevaStore {
	private Keeva keeva;

	public KeevaStore(Context context, String publicKey, String privateKey) {
		// The OR-assignment can only switch Keeva debug logging on when LogUtils.logDebug is true;
		// it never switches an already enabled flag off, and because the flag is static it applies
		// to every Keeva instance in the process.
		KeevaConfig.logDebug |= LogUtils.logDebug;

		this.keeva = new Keeva(context, publicKey, privateKey);
	}

	public int countEntries(String key) {
		// Each update adds a constant and keeps the result modulo 128, so both counters stay in
		// 0..127; for example stateIndex 0 gives stateNext 23 and stateCounter 23.
		int stateNext = stateIndex + 23;
		stateCounter = stateNext % 128;
		boolean stateCondition = stateNext % 2 == 0;
		if (stateCondition) {
		}
		int entriesCount = this.keeva.countForNonEncryptedQuery(key);
		stateNext = stateCounter + 1;
		stateIndex = stateNext % 128;
		stateCondition = stateNext % 2 != 0;
		if (stateCondition) {
		}
		return entriesCount;
	}

	public HashMap<String, String> queryMap(String query) {
		int stateNext = stateIndex + 113;
		stateCounter = stateNext % 128;
		boolean stateCondition = stateNext % 2 == 0;
		if (stateCondition) {
		}
		HashMap<String, String> data = this.keeva.getForNonEncryptedQuery(query);
		stateNext = stateIndex + 103;
		stateCounter = stateNext % 128;
		boolean stateCondition2 = stateNext % 2 == 0;
		if (stateCondition2) {
			int length = ((Object[]) null).length;
		}
		return data;
	}

	public HashMap<String, String> queryMapWithLimit(String query, int limit) {
		HashMap<String, String> data;
		int stateNext = stateIndex + 75;
		stateCounter = stateNext % 128;
		boolean stateCondition3 = stateNext % 2 == 0;
		if (stateCondition3) {
			// Both branches make the same Keeva call, passing the limit through unchanged.
			data = this.keeva.getForNonEncryptedQuery(query, limit);
			((KeevaStore) null).super$hashCode();
		} else {
			data = this.keeva.getForNonEncryptedQuery(query, limit);
		}
		stateNext = stateIndex + 19;
		stateCounter = stateNext % 128;
		boolean stateCondition4 = stateNext % 2 == 0;
		if (stateCondition4) {
			int length = ((Object[]) null).length;
		}
		return data;
	}

	public String getValue(String key) {
		int stateNext = stateCounter + 45;
		stateIndex = stateNext % 128;
		boolean stateCondition = stateNext % 2 != 0;
		if (stateCondition) {
		}
		String value = this.keeva.getForNonEncryptedKey(key);
		stateNext = stateIndex + 7;
		stateCounter = stateNext % 128;
		boolean stateCondition2 = stateNext % 2 == 0;
		if (stateCondition2) {
		}
		return value;
	}

	public void removeValue(String key) {
		int stateNext = stateCounter + 27;
		stateIndex = stateNext % 128;
		boolean stateCondition = stateNext % 2 != 0;
		if (stateCondition) {
		}
		this.keeva.removeForNonEncryptedKey(key);
		stateNext = stateCounter + 21;
		stateIndex = stateNext % 128;
		boolean stateCondition2 = stateNext % 2 != 0;
		if (stateCondition2) {
		}
	}

	public void putValue(String key, String value) {
		int stateNext = stateIndex + 115;
		stateCounter = stateNext % 128;
		boolean stateCondition = stateNext % 2 == 0;
		if (stateCondition) {
		}
		this.keeva.putForNonEncryptedKey(key, value);
		stateNext = stateIndex + 47;
		stateCounter = stateNext % 128;
		boolean stateCondition2 = stateNext % 2 == 0;
		if (stateCondition2) {
			int length = ((Object[]) null).length;
		}
	}
	/**
	 * Static, so these counters are shared by every instance and by the static helper below.
	 */
	private static int stateCounter = 1;
	private static int stateIndex = 0;

	/**
	 * Decrypts the input two chars at a time with CharPairCipher, then treats the first decrypted
	 * char as a length and returns that many chars after it; for example six decrypted chars
	 * starting with 3 yield decrypted chars 1 to 3. The input length must be even, and the length
	 * char must not exceed the remaining chars, or the array accesses throw.
	 */
	private static String transformKey(String key) {
		char[] keyChars;
		int stateNext = stateIndex + 37;
		stateCounter = stateNext % 128;
		boolean stateCondition = stateNext % 2 == 0;
		if (stateCondition) {
			((KeevaStore) null).super$hashCode();
			keyChars = key == null ? null : key.toCharArray();
		} else {
			keyChars = key == null ? null : key.toCharArray();
		}
		char[] resultChars = new char[keyChars.length];

		// decrypt two chars at a time
		char[] pair = new char[2];
		for (int i = 0; i < keyChars.length; i += 2) {
			stateNext = stateIndex + 17;
			stateCounter = stateNext % 128;
			boolean stateCondition2 = stateNext % 2 == 0;
			if (stateCondition2) {
			}
			pair[0] = keyChars[i];
			pair[1] = keyChars[i + 1];

			// The key parts are passed in the order keyB, keyA, keyC, keyD, which differs from the
			// order they are declared in.
			CharPairCipher.decrypt(pair, keyB, keyA, keyC, keyD);

			resultChars[i] = pair[0];
			resultChars[i + 1] = pair[1];
		}

		// the first decrypted char holds the length
		int firstChar = resultChars[0];
		return new String(resultChars, 1, firstChar);
	}

	private static char keyA = 0x9420;
	private static char keyB = 0x5c35;
	private static char keyC = 0x5bdb;
	private static char keyD = 0xfcf8;

	/**
	 * The value is written before its timestamp, so a failure between the two writes leaves a
	 * value with no timestamp, and isExpired then reports it as expired.
	 */
	public void putValueWithTimestamp(String key, String value) {
		this.keeva.putForNonEncryptedKey(key, value);

		// setting timestamp
		String timestampKey = key + transformKey("").intern();
		// The time is stored as a decimal string so that isExpired can read it back with
		// Long.parseLong.
		String timestamp = Long.toString(DeviceInfoLock.now());
		this.keeva.putForNonEncryptedKey(timestampKey, timestamp);
		int stateNext = stateIndex + 91;
		stateCounter = stateNext % 128;
		boolean stateCondition = stateNext % 2 == 0;
		if (stateCondition) {
		}
	}

	/**
	 * A missing timestamp counts as expired. Otherwise the entry expires once the elapsed time
	 * reaches msExpiration: stored 1000, now 1500 and msExpiration 500 give diff 500, which is not
	 * below 500, so the result is true. A stored time later than now gives a negative diff and is
	 * not expired. A non-numeric stored value makes parseLong throw NumberFormatException.
	 */
	public boolean isExpired(String key, long msExpiration) {
		boolean result;
		// checking timestamp
		String timestampKey = key + transformKey("").intern();
		String timestamp = this.keeva.getForNonEncryptedKey(timestampKey);
		if (timestamp == null) {
			result = true;
		} else {
			int stateNext = stateCounter + 27;
			stateIndex = stateNext % 128;
			boolean stateCondition = stateNext % 2 != 0;
			if (stateCondition) {
			}
			long currentMs = DeviceInfoLock.now();
			long timestampMs = Long.parseLong(timestamp);

			long diff = currentMs - timestampMs;

			if (diff < msExpiration) {
				stateNext = stateCounter + 71;
				stateIndex = stateNext % 128;
				boolean stateCondition5 = stateNext % 2 != 0;
				if (stateCondition5) {
				}
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	private int super$hashCode() {
		return super.hashCode();
	}
}
