/*
 * Persists JSON message records in a KeevaStore under keys prefixed with the queue's namespace,
 * and reads them back as a PriorityQueue of JsonRecord. The constructor counts the stored entries
 * to set the empty flag. saveMessage writes a record under the namespace plus its label while the
 * store holds fewer than maxSize entries, and removeMessage deletes by that same key. loadMessages
 * fetches up to maxCount stored values and parses each one into a record. createEnvelope wraps a
 * JSON object alongside a random UUID string.
 */
package com.dralatec.traceback.webview;

import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;

import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageQueue {
    private static final char KEYA_VALUE = '\u71c4';
    private static final char KEYB_VALUE = '\u33bd';
    private boolean ready = false;
    private String key = "";
    private String namespace = "";
    private int maxSize = 0;
    private boolean empty = true;

    private KeevaStore store;

    public MessageQueue(String key, String namespace, KeevaStore store) {
        this(key, namespace, store, (byte) 0);
    }

    private MessageQueue(String key, String namespace, KeevaStore store, byte unused) {
        this.namespace = namespace;
        // Caps stored entries at 10000; once countEntries reaches this, saveMessage drops new
        // messages without logging.
        this.maxSize = 10000;
        this.key = key;
        this.store = store;
        setEmpty(store.countEntries(this.namespace + decodeString("").intern()) <= 0);
    }

    public final Queue<JsonRecord> loadMessages(int maxCount) {
        HashMap<String, String> map = this.store.queryMapWithLimit(this.namespace + decodeString("").intern(), maxCount);

        Queue<JsonRecord> queue;
        // An empty result marks the queue empty and returns null rather than an empty queue, so
        // callers must check for null.
        if (map.size() == 0) {
            setEmpty(true);
            queue = null;
        } else {
            queue = new PriorityQueue<JsonRecord>();
            for (String valueStr : map.values()) {
                try {
                    JSONObject object = new JSONObject(valueStr);
                    queue.add(new JsonRecord(object, true));
                } catch (Exception e) {
                    LogUtils.LogError(getTag(), decodeString("").intern() + valueStr);
                }
            }
        }
        return queue;
    }

    public final int count() {
        return this.store.countEntries(this.namespace + decodeString("").intern());
    }

    private static final char KEYD_VALUE = '\u4106';

    public final void saveMessage(JsonRecord message) {
        if (this.store.countEntries(this.namespace + decodeString("").intern()) < this.maxSize) {
            String data = message.getJson().toString();
            LogUtils.LogDebug(getTag(), decodeString("").intern(), data);
            // This is the same namespace-plus-label key that removeMessage deletes by, which lets
            // a saved record be removed after it is handled.
            String key = this.namespace + message.getLabel();
            if (TextUtils.isEmpty(key)) {
                LogUtils.LogError(getTag(), decodeString("").intern());
            } else {
                this.store.putValue(key, data);
                // The empty flag is only set to false here, after a successful put; a message
                // dropped by the size check leaves it unchanged.
                setEmpty(false);
            }
        }
    }

    public final void removeMessage(JsonRecord message) {
        this.store.removeValue(this.namespace + message.getLabel());
    }

    public static JSONObject createEnvelope(JSONObject obj) throws JSONException {
        JSONObject result = new JSONObject();
        result.put(decodeString("").intern(), UUID.randomUUID().toString());
        result.put(decodeString("").intern(), obj);
        return result;
    }

    private String getTag() {
        return decodeString("").intern() + key + decodeString("").intern();
    }

    private synchronized void setEmpty(boolean empty) {
        this.empty = empty;
    }

    // Decodes the string two chars at a time; the first decoded char holds the length.
    private static String decodeString(String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] result = new char[chars.length];
        char[] block = new char[2];
        // Each step reads chars i and i+1 as one block for CharPairCipher, so the encoded input
        // must have an even length.
        for (int i = 0; i < chars.length; i += 2) {
            block[0] = chars[i];
            block[1] = chars[i + 1];
            CharPairCipher.decrypt(block, KEYB_VALUE, KEYA_VALUE, KEYC_VALUE, KEYD_VALUE);
            result[i] = block[0];
            result[i + 1] = block[1];
        }
        int outLen = result[0];
        return new String(result, 1, outLen);
    }

    private static final char KEYC_VALUE = '\u7500';
}
