/*
 * Exercises KeevaStore as a persistent string key-value store on the Robolectric application
 * context, with keys matched by patterns in which % acts as a wildcard. Reopening a store with the
 * same names shows that writes and removals outlive the instance.
 */
package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KeevaStoreTest {
    private static KeevaStore open() {
        return new KeevaStore(RuntimeEnvironment.getApplication(), "public", "private");
    }

    @Test
    public void valuesAreStoredQueriedAndRemoved() {
        KeevaStore store = open();
        store.putValue("events_1", "{\"id\":1}");
        store.putValue("events_2", "{\"id\":2}");
        // A second put under the same key replaces the value, so events_2 is counted once and
        // holds {"id":22}.
        store.putValue("events_2", "{\"id\":22}");
        store.putValue("logs_1", "oops");

        assertEquals("{\"id\":22}", store.getValue("events_2"));
        assertEquals(2, store.countEntries("events_%"));
        assertEquals(Map.of("events_1", "{\"id\":1}", "events_2", "{\"id\":22}"), store.queryMap("events_%"));

        store.removeValue("events_1");
        assertNull(store.getValue("events_1"));
        // A fresh instance opened with the same names sees both the removal and the logs_1 entry,
        // so the data lives outside the object.
        KeevaStore reopened = open();
        assertEquals(Map.of("events_2", "{\"id\":22}"), reopened.queryMap("events_%"));
        assertEquals("oops", reopened.getValue("logs_1"));
    }

    @Test
    public void queryWithLimitReturnsAtMostThatMany() {
        KeevaStore store = open();
        for (int i = 0; i < 5; i++) {
            store.putValue("q_" + i, "v" + i);
        }
        // Which three of the five keys come back is not fixed, so the test checks only the size
        // and that every pair is a real stored entry.
        Map<String, String> some = store.queryMapWithLimit("q_%", 3);
        assertEquals(3, some.size());
        assertTrue(store.queryMap("q_%").entrySet().containsAll(some.entrySet()));
    }

    @Test
    public void queryMatchingNothingIsEmpty() {
        KeevaStore store = open();
        store.putValue("events_1", "x");
        // A pattern that matches nothing gives 0, empty maps and a null value rather than an
        // error.
        assertEquals(0, store.countEntries("logs_%"));
        assertTrue(store.queryMap("logs_%").isEmpty());
        assertTrue(store.queryMapWithLimit("logs_%", 10).isEmpty());
        assertNull(store.getValue("logs_1"));
    }
}
