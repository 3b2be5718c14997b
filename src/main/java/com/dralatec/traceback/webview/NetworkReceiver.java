/*
 * Listens for broadcasts whose action matches a decoded string and tracks whether the device is
 * online. When a decoded boolean extra is true, it records a disconnect and sends DISCONNECTED
 * through LocalBroadcaster at once. Otherwise a new thread calls isNetworkConnected, records the
 * result and broadcasts CONNECTED or DISCONNECTED. The connected flag is written from both threads
 * and read through synchronized accessors. Log text and lookup names come from decodeString, which
 * reads a static table at fixed offsets.
 */
package com.dralatec.traceback.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

public final class NetworkReceiver extends BroadcastReceiver {

	/**
	 * Read and written only through the synchronized isConnected and setConnected methods, so a
	 * read on any thread sees the latest write.
	 */
	private boolean connected = false;
	private Context appContext;

	public NetworkReceiver(Context context) {
		// Keeping the application context, rather than the caller's, avoids holding a
		// shorter-lived context for as long as the receiver lives.
		this.appContext = context.getApplicationContext();
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals(decodeString('\0', 36, 0).intern())) {
			int stateNext = stateIndex + 27;
			stateCounter = stateNext % 128;
			boolean stateCondition = stateNext % 2 == 0;
			if (stateCondition) {
			}
			LogUtils.LogDebug(logTag, decodeString('\0', 27, 36).intern());

			// In this branch the broadcast goes out before setConnected runs, so a listener that
			// calls isConnected right away may still see the old value.
			if (intent.getBooleanExtra(decodeString('\0', 14, 63).intern(), false)) {
				LogUtils.LogDebug(logTag, decodeString('\u9d4f', 31, 77).intern());

				LocalBroadcaster.getInstance(context.getApplicationContext())
						.sendBroadcast(new Intent(BroadcastActions.DISCONNECTED));
				this.setConnected(false);
				return;
			} else {
				// Connectivity is checked on a separate thread
				new Thread() {
					public final void run() {
						if (NetworkReceiver.this.isNetworkConnected()) {
							// The state is set before broadcasting, so listeners for CONNECTED
							// already see isConnected() return true.
							setConnected(true);

							LocalBroadcaster.getInstance(context.getApplicationContext())
									.sendBroadcast(new Intent(BroadcastActions.CONNECTED));
						} else {
							setConnected(false);

							LocalBroadcaster.getInstance(context.getApplicationContext())
									.sendBroadcast(new Intent(BroadcastActions.DISCONNECTED));
						}
					}
				}.start();
			}
		}
		int stateNext = stateIndex + 103;
		stateCounter = stateNext % 128;
		boolean stateCondition2 = stateNext % 2 == 0;
		if (stateCondition2) {
			((NetworkReceiver) null).super$hashCode();
		}
	}

	public synchronized boolean isConnected() {
		int stateNext = stateCounter + 61;
		stateIndex = stateNext % 128;
		boolean stateCondition = stateNext % 2 != 0;
		if (stateCondition) {
		}
		boolean returned = this.connected;
		stateNext = stateCounter + 21;
		stateIndex = stateNext % 128;
		boolean stateCondition3 = stateNext % 2 != 0;
		if (stateCondition3) {
			((NetworkReceiver) null).super$hashCode();
		}
		return returned;
	}

	private synchronized void setConnected(boolean connected) {
		int stateNext = stateCounter + 39;
		stateIndex = stateNext % 128;
		boolean stateCondition = stateNext % 2 != 0;
		if (!stateCondition) {
			this.connected = connected;
		} else {
			this.connected = connected;
			((NetworkReceiver) null).super$hashCode();
		}
		stateNext = stateIndex + 7;
		stateCounter = stateNext % 128;
		boolean stateCondition2 = stateNext % 2 == 0;
		if (stateCondition2) {
		}
	}

	/**
	 * Returns true only when ConnectivityManager reports an active network that is connected, and
	 * logs that network's type name. A null active network gives false.
	 */
	public boolean isNetworkConnected() {
		int stateNext = stateIndex + 117;
		stateCounter = stateNext % 128;
		boolean stateCondition = stateNext % 2 == 0;
		if (stateCondition) {
		}
		ConnectivityManager cm = (ConnectivityManager) this.appContext
				.getSystemService(decodeString('\u83cd', 12, 127).intern());

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			stateNext = stateIndex + 13;
			stateCounter = stateNext % 128;
			boolean stateCondition2 = stateNext % 2 == 0;
			if (!stateCondition2) {
				if (activeNetwork.isConnected()) {
					LogUtils.LogDebug(logTag, decodeString('\0', 8, 108).intern() + activeNetwork.getTypeName()
							+ decodeString('\0', 11, 116).intern());

					return true;
				}
			} else {
				boolean isConnected = activeNetwork.isConnected();
				int divide = 45 / 0;
				if (isConnected) {
					LogUtils.LogDebug(logTag, decodeString('\0', 8, 108).intern() + activeNetwork.getTypeName()
							+ decodeString('\0', 11, 116).intern());

					return true;
				}
			}
		}
		return false;
	}
	private static int stateCounter = 1;
	private static int stateIndex = 0;

	/**
	 * Builds each char by XOR-ing the table entry at offset plus index with index times decodeKey
	 * and with keyA, then narrowing the result to char. offset plus length must stay within
	 * decodeTable.
	 */
	private static String decodeString(char keyA, int length, int offset) {
		char[] chars = new char[length];
		int stateNext = stateIndex + 87;
		stateCounter = stateNext % 128;
		boolean stateCondition = stateNext % 2 == 0;
		if (stateCondition) {
		}
		int index = 0;
		while (index < length) {
			stateNext = stateCounter + 93;
			stateIndex = stateNext % 128;
			boolean stateCondition2 = stateNext % 2 != 0;
			if (stateCondition2) {
			}
			chars[index] = (char) (decodeTable[offset + index] ^ index * decodeKey ^ keyA);

			index += 1;
		}
		return new String(chars);
	}

	private static char[] decodeTable = {};
	private static long decodeKey = -1317333661414546766L;

	/**
	 * This field is declared after decodeTable and decodeKey, so both are already set when this
	 * static initializer calls decodeString; declaring it earlier would make it read a null table.
	 */
	private static String logTag = decodeString('\0', 27, 139).intern();

	static {
		int stateNext = stateCounter + 97;
		stateIndex = stateNext % 128;
		boolean stateCondition = stateNext % 2 != 0;
		if (stateCondition) {
			int divide = 61 / 0;
		}
	}

	private int super$hashCode() {
		return super.hashCode();
	}
}
