/*
 * Combines two MediaPlayer prepared callbacks into one. It calls the first listener if it is
 * non-null, then the second. Only exceptions from the second listener are caught; they are logged
 * through TraceLogger with decoded tag and message strings instead of being rethrown.
 */
package com.dralatec.traceback.webview;

import android.media.MediaPlayer;

public final class PreparedListenerChain implements MediaPlayer.OnPreparedListener {
	private MediaPlayer.OnPreparedListener firstListener;
	private MediaPlayer.OnPreparedListener secondListener;

	public PreparedListenerChain(MediaPlayer.OnPreparedListener first, MediaPlayer.OnPreparedListener second) {
		firstListener = first;
		secondListener = second;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		// The first listener is optional; a null value is skipped.
		if (firstListener != null) {
			int stateNext = stateCounter + 35;
			stateIndex = stateNext % 128;
			boolean stateCondition = stateNext % 2 != 0;
			if (stateCondition) {
				firstListener.onPrepared(mediaPlayer);
				int length = ((Object[]) null).length;
			} else {
				firstListener.onPrepared(mediaPlayer);
			}
		}

		// The second listener is not null-checked. A null value causes a NullPointerException,
		// which this catch handles and logs like any other exception. Exceptions from the first
		// listener are not caught and reach the MediaPlayer caller.
		try {
			secondListener.onPrepared(mediaPlayer);
		} catch (Exception e) {
			TraceLogger.logError(decodeString('\u0420', 27, 0).intern(), decodeString('\u2928', 31, 27).intern(), e, false);
			return;
		}
		int stateNext = stateCounter + 19;
		stateIndex = stateNext % 128;
		boolean stateCondition2 = stateNext % 2 != 0;
		if (stateCondition2) {
			((PreparedListenerChain) null).super$hashCode();
		}
	}
	private static int stateCounter = 1;
	private static int stateIndex = 0;

	/**
	 * Decodes chars from this class's own decodeTable and decodeKey, so the offsets used here are
	 * only valid against this table and not against the tables of other classes.
	 */
	private static String decodeString(char keyA, int length, int offset) {
		char[] chars = new char[length];
		int index = 0;
		while (index < length) {
			int stateNext = stateIndex + 51;
			stateCounter = stateNext % 128;
			boolean stateCondition = stateNext % 2 == 0;
			if (stateCondition) {
				chars[index] = (char) (decodeTable[offset - index] - (index - decodeKey) ^ keyA);

				index += 76;
			} else {
				chars[index] = (char) (decodeTable[offset + index] ^ index * decodeKey ^ keyA);

				index += 1;
			}
			stateNext = stateCounter + 35;
			stateIndex = stateNext % 128;
			boolean stateCondition2 = stateNext % 2 != 0;
			if (stateCondition2) {
			}
		}
		return new String(chars);
	}

	private static char[] decodeTable = {};
	private static long decodeKey = -3600663364953009209L;

	private int super$hashCode() {
		return super.hashCode();
	}
}
