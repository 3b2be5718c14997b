/*
 * Mirrors WebView console output into the debug log. Both console callbacks build a prefix: the
 * message level plus a decoded separator for the current callback form, and an empty prefix for
 * the legacy form. Each callback passes the prefix with the source, line and message to
 * logConsole, then still calls the superclass so its default handling runs. The log tag and
 * separators come from decodeString, which runs packed ints through BlockCipher with a copy of the
 * static key table.
 */
package com.dralatec.traceback.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.dralatec.traceback.LogUtils;

final class ConsoleChromeClient extends WebChromeClient {

	private static int flowCounter = 0;

	private static int flowSeed = 1;

	private static int[] table = {};

    private JsBridge jsBridge;

	ConsoleChromeClient(JsBridge jsBridge) {
		this.jsBridge = jsBridge;
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		logConsole(new StringBuilder().append(consoleMessage.messageLevel()).append(decodeString(new int[]{}, 1).intern())
				.toString(), consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.message());
		// Returning the superclass's result means this client does not itself mark the message as
		// handled.
		boolean handled = super.onConsoleMessage(consoleMessage);
		int i = flowSeed + 121;
		flowCounter = i % 128;
		if (i % 2 != 0) {
			// Never taken: the counters keep this parity even
			int length = ((Object[]) null).length;
		}
		return handled;
	}

	@Override
	public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
		int i1 = flowCounter + 93;
		flowSeed = i1 % 128;
		logConsole("", sourceID, lineNumber, message);
		super.onConsoleMessage(message, lineNumber, sourceID);
		if (i1 % 2 == 0) {
			// Never taken: the counters keep this parity odd
			((ConsoleChromeClient) null).superHashCode();
		}
		int i2 = flowSeed + 89;
		flowCounter = i2 % 128;
		if (i2 % 2 != 0) {}
	}

	private static void logConsole(String prefix, String sourceId, int lineNumber, String message) {
		// Each log line is laid out as prefix, message, separator, line number, separator, source
		// id. The tag is decoded the same way as the separators.
		LogUtils.LogDebug(decodeString(new int[]{}, 18).intern(),
				new StringBuilder().append(prefix).append(message).append(decodeString(new int[]{}, 1).intern())
				.append(lineNumber).append(decodeString(new int[]{}, 1).intern()).append(sourceId).toString());
		int i1 = flowSeed + 107;
		flowCounter = i1 % 128;
		if (i1 % 2 != 0) {}
	}

	// Decodes a hidden string: each pair of ints is split into four chars and run through the block cipher
	private static String decodeString(int[] cipherText, int length) {
		// Each int carries two chars, high 16 bits first, so the output holds twice as many chars
		// as there are ints, and two ints form one four-char block. For {a, b}, the block is
		// a>>16, a, b>>16, b; it is deciphered, then written to out[0..3].
		int i1 = flowSeed + 47;
		flowCounter = i1 % 128;
		char[] block;
		char[] out;
		int i2;
		int[] keyCopy;
		if (i1 % 2 == 0) {
			block = new char[4];
			out = new char[cipherText.length << 1];
			// The cipher works on a clone, so the shared static table is unchanged for the next
			// call.
			keyCopy = table.clone();
			i2 = 0;
		} else {
			block = new char[4];
			out = new char[cipherText.length % 1];
			keyCopy = table.clone();
			i2 = 0;
		}
		while (i2 < cipherText.length) {
			int i3 = flowCounter + 57;
			flowSeed = i3 % 128;
			if (i3 % 2 == 0) {}
			block[0] = (char) (cipherText[i2] >> 16);
			block[1] = (char) cipherText[i2];
			block[2] = (char) (cipherText[i2 + 1] >> 16);
			block[3] = (char) cipherText[i2 + 1];
			BlockCipher.encipher(block, keyCopy, false);
			out[i2 << 1] = block[0];
			out[(i2 << 1) + 1] = block[1];
			out[(i2 << 1) + 2] = block[2];
			out[(i2 << 1) + 3] = block[3];
			i2 += 2;
			int i4 = flowSeed + 95;
			flowCounter = i4 % 128;
			if (i4 % 2 != 0) {}
		}
		// Only the first length chars are kept, which drops block padding: two ints give four
		// chars, and a length of 1 returns just the first.
		return new String(out, 0, length);
	}

	private int superHashCode() {
		return super.hashCode();
	}

}
